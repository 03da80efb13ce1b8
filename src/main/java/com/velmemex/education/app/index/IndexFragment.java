/*
 * Builds the home screen: a header with the user's name and avatar from Cache.user, an
 * unread-message badge, and a RecyclerView whose IndexAdapter gets banner ads, hot courses and
 * forum topics from separate API requests. onViewCreated fills the request VOs, attaches the
 * adapter and then starts the requests. Their callbacks parse the JSON with Gson and push the
 * results into the adapter. Topic paging is shared with IndexScrollListener through topicVo, tid,
 * isRefresh and the adapter's loading flag, and these decide whether a reply replaces or extends
 * topsList. A local broadcast receiver, registered at view creation and removed in onDestroy,
 * reloads the avatar when user state changes.
 */
package com.velmemex.education.app.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.index.model.HotCourse;
import com.velmemex.education.app.index.vo.Ad;
import com.velmemex.education.app.index.vo.Ads;
import com.velmemex.education.app.index.vo.HomeCourseVo;
import com.velmemex.education.app.index.vo.IndexTopicVo;
import com.velmemex.education.app.index.vo.OutClassAct;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.user.activity.MyMessageActivity;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.view.MsgView;
import com.velmemex.education.vo.DateVo;
import com.velmemex.education.vo.MonthVo;
import com.velmemex.education.vo.Notifications;
import com.velmemex.education.vo.response.ResponsePage;
import com.velmemex.education.vo.response.ResponseT;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private ImageView     avatarIv;
    private TextView      nameTv;
    private RecyclerView  listView;
    private View          toolbarView;
    private ImageView     ivMsg;
    private MsgView       msgView;
    /**
     * Package-private so IndexScrollListener can set its loading flag, and so the scroll check can
     * read that flag through getLoading.
     */
    IndexAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * 论坛话题的id,标识第几段话题
     */
    String tid = "";
    /**
     * 标志是否是重新刷新，如果是，清空话题的数据
     */
    public boolean isRefresh = true;
    /**
     * Topics gathered across pages. Each topic response hands this whole list to adapter.updateB,
     * not just the new page.
     */
    private List<GzTops<Pic>> topsList = new ArrayList<>();

    /**
     * Set from getActivity in onViewCreated and null before that; the click handler and the
     * adapter both use it.
     */
    private Context context;
    /**
     * 首页热销课程的vo
     */
    HomeCourseVo homeCourseVo = new HomeCourseVo();
    /**
     * 首页论坛话题的vo
     */
    IndexTopicVo topicVo = new IndexTopicVo();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment IndexFragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        // Stores both strings in the argument Bundle under the keys param1 and param2 before
        // returning the fragment.
        BaseFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onClick(View v) {
        // Only the bell icon has a case here; clicks from any other view fall through with no
        // action.
        switch (v.getId()) {
            case R.id.iv_msg_lingdang:
                startActivity(new Intent(context, MyMessageActivity.class));
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_index, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before the adapter and listeners are built, since both need a non-null context.
        context = getActivity();

        avatarIv = view.findViewById(R.id.index_avatar);
        nameTv = view.findViewById(R.id.index_nickname);
        listView = (RecyclerView) view.findViewById(R.id.list);
        ivMsg = view.findViewById(R.id.iv_msg_lingdang);
        msgView = view.findViewById(R.id.msg_view);
        toolbarView = view.findViewById(R.id.include);
        // The go-top button smooth-scrolls the list back to its first item.
        view.findViewById(R.id.iv_go_top).setOnClickListener(view1 -> listView.smoothScrollToPosition(0));


        ivMsg.setOnClickListener(this);

        // Declares that the RecyclerView's own size does not depend on its adapter contents, so
        // item changes need not relayout it.
        listView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(linearLayoutManager);

        //设置下拉刷新组件
        refreshLayout = view.findViewById(R.id.srl_refresh);
        // Refresh sets isRefresh so the next topic response replaces the list instead of
        // appending, and asks for the first page again. Only user info, the unread count and
        // topics reload here; the banner and hot courses are not fetched again.
        refreshLayout.setOnRefreshListener(() -> {
            isRefresh = true;
            topicVo.setPage(1);
            // Clearing tid in both the field and topicVo makes the request start from the first
            // topic segment, not from the last one returned.
            topicVo.setTid(tid = "");
            // The spinner is switched off only in the getIndexTopics callback, not by the
            // user-info or unread-count requests.
            refreshLayout.setRefreshing(true);

            setUserInfo();
            getUnreadMsg(msgView);
            getIndexTopics();
        });

        //为recycleview添加滑动到底部的监听，用于分页加载
        listView.addOnScrollListener(new IndexScrollListener(this, linearLayoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }));


        // Hot courses ask for page 1 with 10 per page and mark the client as android; nothing here
        // changes this page later.
        homeCourseVo.setPage(1);
        homeCourseVo.setPageSize(10);
        homeCourseVo.ad = "android";
        // topicVo must be filled before getData runs, since getIndexTopics sends it as it is: page
        // 1, 40 per page and the empty starting tid.
        topicVo.setUserId(API.getUserId());
        topicVo.setPage(1);
        topicVo.setPageSize(40);
        topicVo.setTid(tid);

        // The adapter is created and attached before any request starts, because every request
        // callback writes into it.
        adapter = new IndexAdapter(context);

        listView.setAdapter(adapter);
        setUserInfo();

        getData();

        // Passing msgView lets the static method update this fragment's badge.
        getUnreadMsg(msgView);
        // Registered once per view creation and removed in onDestroy.
        myRegisterReceiver();
    }

    /**
     * Shows the nickname, or the phone number as a fallback, and loads the avatar. If Cache.user
     * is null, nothing is changed.
     */
    private void setUserInfo() {
        // The nickname is used only when it is non-empty and does not contain the text null
        // anywhere; for example, a nickname of nullabc falls back to the phone.
        if (Cache.user != null && !TextUtils.isEmpty(Cache.user.getNickName()) && Cache.user.getNickName() != null
                && !Cache.user.getNickName().contains("null")) {
            nameTv.setText(Cache.user.getNickName());
        } else if (Cache.user != null) {
            nameTv.setText(Cache.user.getPhone());
        }

        // An empty avatar keeps whatever image the view already shows. Otherwise Glide loads it
        // cropped to a circle, with placeholder and error images.
        if (Cache.user != null && !TextUtils.isEmpty(Cache.user.getAvatar())) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.ic_head)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(getActivity().getApplicationContext()));

            // Glide is bound to the application context, so the load is not tied to this
            // fragment's lifecycle.
            Glide.with(getActivity().getApplicationContext())
                    .load(Cache.user.getAvatar()).apply(options)
                    .into(avatarIv);
        }
    }

    /**
     * 获取未读消息
     */
    public static void getUnreadMsg(MsgView msgView) {
        // Static and handed the badge view, so it keeps no reference to a fragment instance; the
        // request carries only userId.
        Map<String, String> map = new HashMap<>();
        map.put("userId", API.getUserId());
        API.request("getnreadMessageCount", map, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (o != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(o);
                        String msgCount = jsonObject.getString("count");
                        // The badge shows only for a positive count: "3" shows 3, while "0" or an
                        // empty string hides it. A non-numeric count throws inside the try and
                        // leaves the badge as it was.
                        if (!TextUtils.isEmpty(msgCount) && Integer.parseInt(msgCount) > 0) {
                            msgView.setVisibility(View.VISIBLE);
                            msgView.setContent(msgCount);
                        } else {
                            msgView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Fires the banner, hot-course and topic requests one after another. Each callback updates its
     * own part of the adapter, and none waits on another.
     */
    private void getData() {
        getAD();
        getHotCourse();
        getIndexTopics();
    }

    /**
     * 热销课程
     */
    private void getHotCourse() {
        // Expects a top-level data array of HotCourse objects. A null reply is ignored, and a
        // parse failure only prints the stack trace without calling updateCourse.
        API.request("getHomeCourse", homeCourseVo, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (o != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(o);
                        JSONArray array = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<List<HotCourse>>() {
                        }.getType();
                        List<HotCourse> list = gson.fromJson(array.toString(), type);
                        adapter.updateCourse(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 公用获取论坛话题
     */
    final void getIndexTopics() {
        // Shared by first load, pull-to-refresh and IndexScrollListener; the page, tid and
        // isRefresh set by the caller decide what is fetched and how it is merged.
        API.request("getHomeTopiclist", topicVo, new MCallback<String>() {
            @Override
            public void callback(String o) {
                // Spinner and loading flag are reset before the null check, so a failed or empty
                // reply still lets the user refresh or scroll for more.
                refreshLayout.setRefreshing(false);
                adapter.setIsLoading(false);
                if (o != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(o);
                        JSONObject data = jsonObject.getJSONObject("data");
                        // tid comes from the top level of the reply, beside data, and is copied
                        // into topicVo so the next page request continues from it.
                        tid = jsonObject.getString("tid");
                        topicVo.setTid(tid);
                        JSONArray topiclist = data.getJSONArray("topiclist");
                        Type type = new TypeToken<List<GzTops<Pic>>>() {
                        }.getType();
                        List<GzTops<Pic>> list = gson.fromJson(topiclist.toString(), type);
                        // A refresh replaces the list and a scroll load appends to it. With full
                        // 40-item pages, two scroll loads after a refresh leave 120 topics.
                        if (isRefresh) {
                            topsList.clear();
                            topsList.addAll(list);
                        } else {
                            topsList.addAll(list);
                        }
                        adapter.updateB(topsList);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    private void getNotifications() {
        MonthVo v = new MonthVo();
        // The user id is read from preferences under user_id and sent only when non-empty; the
        // month comes from DateUtil.getCurrentYM.
        String userId = PreferenceManager.getInstance().getString("user_id");
        if (!TextUtils.isEmpty(userId))
            v.setUserId(userId);
        v.setMonth(DateUtil.getCurrentYM());
        API.request("getNotifications", v, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (o != null) {
                    XLog.e("Notifications-->", o.toString());
                    try {

                        ResponseT<ResponsePage<Notifications>> obj
                                = new Gson().fromJson(o, new TypeToken<ResponseT<ResponsePage<Notifications>>>() {
                        }.getType());
                        if (obj.data.data != null) {
                            obj.data.data.size();
                        }

                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    public void getCourse() {

        final DateVo v = new DateVo();
        String userId = PreferenceManager.getInstance().getString("user_id");
        if (!TextUtils.isEmpty(userId))
            v.setUserId(userId);
        v.setNdate(DateUtil.getCurrentYMD());
        API.request("getCourse", v, new MCallback<String>() {
            @Override
            public void callback(String o) {
                if (o != null) {
                    try {
                        ResponseT<List<Course>> obj = new Gson().fromJson(o, new TypeToken<ResponseT<List<Course>>>() {
                        }.getType());
                        if (obj.data != null && obj.data.size() > 0) {
                            List<Course> courseList = new ArrayList<>();
                            int size = obj.data.size();
                            // Copies at most the first three courses: five results give indices 0
                            // to 2, and two results give 0 and 1.
                            for (int i0 = 0; (i0 < 3 && i0 < size); i0++) {
                                courseList.add(obj.data.get(i0));
                            }
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * 请求banner
     */
    private void getAD(){
        API.getAdBanner(new MCallback<String>() {
            @Override
            public void callback(String o) {
                // Null and empty replies are both skipped before parsing; only the ads part of the
                // parsed Ads object reaches the adapter.
                if (!TextUtils.isEmpty(o)){
                    try {
                        ResponseT<Ads<Ad, OutClassAct, OutClassAct>> obj = new Gson().fromJson(o, new TypeToken<ResponseT<Ads<Ad, OutClassAct, OutClassAct>>>() {
                        }.getType());
                        XLog.e("objvvvvvv    ",o);
                        adapter.updateAd(obj.data.ads);
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onViewCreated through myRegisterReceiver.
        myUnregisterReceiver();
    }

    private void myRegisterReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Two actions are registered, but onReceive acts only on ACTION_UPDATE_USER_STATE.
        intentFilter.addAction("ACTION_UPDATE_USER_STATE");
        intentFilter.addAction("ACTION_UPDATE_USER_QIAN_MING");
        // LocalBroadcastManager delivers these broadcasts only within this app process.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mUpdateUserReceiver, intentFilter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mUpdateUserReceiver);
    }

    private BroadcastReceiver mUpdateUserReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On a user-state change only the avatar is reloaded, with a circle crop; the name
            // text is left unchanged.
            if (action.equals("ACTION_UPDATE_USER_STATE")) {
                if (avatarIv != null) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    options = options.placeholder(R.mipmap.ic_head)
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);

                    // Reads the avatar from Cache.user at delivery time and uses the receiver's
                    // context, not the fragment's.
                    Glide.with(context.getApplicationContext())
                            .load(Cache.user.getAvatar()).apply(options)
                            .into(avatarIv);
                }
            }
        }
    };
}
