/*
 * Displays one forum topic, named by the topicId extra that start() puts in the Intent, with a
 * paged list of either its comments or its likes below it, and lets the user post a comment, share
 * the topic and collect or uncollect it. onCreate fills the query objects vo and collectionVo,
 * then refresh() calls getCommentData or getDianZanData depending on isComment. Both callbacks
 * parse the JSON reply, replace or extend datasComments according to isRefresh, and hand the list
 * to TopicDetailAdapter. setIsComment and setIsRefresh are public hooks for changing the mode and
 * paging, and a local broadcast with ISCOMMENT_ACTION reloads the list. Sending a comment forces
 * the comments view and reloads page one.
 */
package com.velmemex.education.app.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.Comment;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.vo.TopicDetailVo;
import com.velmemex.education.app.user.activity.collect.CollectionVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Topic;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.utils.DialogUtil;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.ShareUtils;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.TitleBar;
import com.velmemex.education.view.dialog.ConfirmUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a forum topic with its comments or likes and lets the user comment on it.
 */

public class TopicDetailActivity extends BackBaseNativeActivity implements View.OnClickListener {
    private static final String TAG = "TopicDetailActivity";
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private EditText et_input;
    private TextView tv_send;
    private String topicId;
    /**
     * Carries userId, topicId, page and pageSize for both list requests. refresh, setIsRefresh and
     * sendComment all reset it to page 1 with size 10, and onCreate fills it only when topicId is
     * non-empty.
     */
    private TopicDetailVo vo = new TopicDetailVo();//network topic request query parameters
    private CollectionVo collectionVo = new CollectionVo();
    private TopicDetailAdapter adapter;
    /**
     * True means the next list reply replaces datasComments, and false means it is appended. Every
     * method here sets it to true; only setIsRefresh can set it to false.
     */
    private boolean isRefresh = true;
    /**
     * The topic header item is built from topicInfo only on the first comment reply that parses
     * that far, and later replies skip it.
     */
    private boolean isFristLoading = true;
    /**
     * Loaded comments (or likes)
     */
    private List<Comment> datasComments = new ArrayList<>();
    /**
     * Read again from the "collection" field on every comment reply and flipped by the collect
     * callbacks. It decides which collect label the menu shows.
     */
    private boolean isCollection = false;//Whether the current topic has been collected
    private boolean isComment = true;//Whether comments (rather than likes) are shown

    /**
     * Parsed from the comment reply; share() does nothing while it is still null.
     */
    private Topic mTopic;

    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topicId", topicId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail2);
        initView();//Initialize layout controls
        Intent intent = getIntent();
        if (intent != null) {
            //Get the topicId parameter passed in
            topicId = intent.getStringExtra("topicId");
            // With an empty topicId, vo is left without a topic or user, but collectionVo below
            // still receives that empty or null id.
            if (!TextUtils.isEmpty(topicId)) {
                vo.setUserId(API.getUserId());
                vo.setTopicId(topicId);
                vo.setPage(1);
                vo.setPageSize(10);
            }
        }
        // collectionVo takes its user from Cache.USER_ID while vo uses API.getUserId(). The same
        // object, status "2" included, is sent for both the collect and uncollect requests.
        collectionVo.setUserId(Cache.USER_ID);
        collectionVo.setProductid(topicId);   //Setting collection query parameters
        collectionVo.setStatus("2");

        IntentFilter filter = new IntentFilter();
        filter.addAction(ISCOMMENT_ACTION);
        // Registered here and unregistered in onDestroy. Any ISCOMMENT_ACTION sent through
        // LocalBroadcastManager in that span triggers refresh().
        LocalBroadcastManager.getInstance(this).registerReceiver(commentReceiver, filter);

        initView();
        adapter = new TopicDetailAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(adapter);

        srl_refresh.setOnRefreshListener(() -> refresh());
        // The spinner is shown before the first request; each list callback turns it off, even
        // when the reply is null.
        srl_refresh.setRefreshing(true);
        refresh();

        /**
         * Listen for the title bar options button
         */
        TitleBar titleBar = (TitleBar) findViewById(R.id.header);
        titleBar.setRightClickListener(view -> {
            showPopMenu();
        });
    }

    /**
     * Goes back to page 1 with size 10 and replace mode, so the list is rebuilt from scratch in
     * whichever mode isComment currently selects.
     */
    private void refresh() {
        vo.setPage(1);
        vo.setPageSize(10);
        isRefresh = true;
        if (isComment) {
            getCommentData();//Refresh the comments data
        } else {
            getDianZanData();//Refresh the praise data
        }
    }

    /**
     * analysing json  data
     */
    public void getCommentData() {
        // The reply is parsed twice: Gson through XResponse for mTopic, then org.json for the
        // collection flag, the header item and commentList. For example, a reply whose data.data
        // has collection 1 sets isCollection to true. A missing key throws, the exception is
        // logged and datasComments is left as it was.
        API.request("getTopicInfo", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (result != null) {
                    try {
                        XResponse response = RetrofitManager.getGson().fromJson(result, XResponse.class);
                        // mTopic is only replaced on a successful reply with data, but the
                        // org.json parsing below runs either way.
                        if (response.isSuccess() && response.getData() != null) {
                            mTopic = RetrofitManager.getGson().fromJson(response.getData().getAsJsonObject("data").getAsJsonObject("topicInfo"), Topic.class);
                        }

                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.getJSONObject("data");
                        JSONObject jData = data.getJSONObject("data");
                        isCollection = jData.getInt("collection") == 1;//current topic Is it collected
                        if (isFristLoading) {
                            JSONObject jTopicInfo = jData.getJSONObject("topicInfo");
                            Type type = new TypeToken<GzTops<Pic>>() {
                            }.getType();
                            GzTops<Pic> gzTops = gson.fromJson(jTopicInfo.toString(), type);
                            isFristLoading = false;
                            adapter.updataTopicFristItem(gzTops);//pass the topic itself to the adapter
                        }
                        JSONArray jCommentList = jData.getJSONArray("commentList");
                        Type typeComment = new TypeToken<List<Comment>>() {
                        }.getType();
                        List<Comment> comments = gson.fromJson(jCommentList.toString(), typeComment);
                        // With isRefresh true, a page-1 reply replaces the list. With it false,
                        // page 2 of size 10 is appended, giving 20 entries. The flag is not reset
                        // here, so it keeps whatever value was last set.
                        if (isRefresh) {
                            datasComments.clear();
                        }
                        datasComments.addAll(comments);
                        // The adapter receives this activity's own list instance, not a copy made
                        // here, along with the RecyclerView and the adapter itself.
                        adapter.updataTopicCommmetAndDianZan(
                                datasComments,
                                rv_list,
                                adapter);//pass the comment list to the adapter
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }

    /**
     * Analysing json data
     */
    public void getDianZanData() {
        // Uses the same vo, including its page, against a different endpoint. Here "data" is a
        // top-level array mapped straight to Comment objects, and neither the header item nor the
        // collection flag is touched.
        API.request("getCommentPraiseList", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject json = new JSONObject(result);
                        JSONArray jData = json.getJSONArray("data");
                        Type typeComment = new TypeToken<List<Comment>>() {
                        }.getType();
                        List<Comment> comments = gson.fromJson(jData.toString(), typeComment);
                        if (isRefresh) {
                            datasComments.clear();
                        }
                        datasComments.addAll(comments);
                        adapter.updataTopicCommmetAndDianZan(
                                datasComments,
                                rv_list,
                                adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Initializing layout controls
     */
    private void initView() {
        srl_refresh = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        rv_list = (RecyclerView) getView(R.id.rv_list);
        et_input = (EditText) getView(R.id.et_input);
        tv_send = (TextView) getView(R.id.tv_send);
        /**
         ** Listen for the comment box and open the soft keyboard
         */
        et_input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                et_input.requestFocus();
                InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        /**
         * Listen for the comment box
         */
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button's visibility follows the text on every change, so it is gone
                // whenever the box is empty.
                if (TextUtils.isEmpty(s.toString())) {//Hide the send button while the content is empty
                    tv_send.setVisibility(View.GONE);
                } else {
                    tv_send.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_send.setOnClickListener(this);
        setHeaderTitle("帖子详情");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //send the data to interface and refresh
                String content = et_input.getText().toString();
                // The content is not trimmed, so text made only of spaces passes this check and is
                // sent.
                if (TextUtils.isEmpty(content) || content == "") {
                    MToast.t("内容不能为空");
                } else {
                    // The box is cleared before the request is sent; a failed send puts the text back.
                    et_input.setText("");//initialize the edittext
                    et_input.setHint("添加评论");
                    // pid and replyId are null, so a comment sent from this box is always
                    // top-level on the topic.
                    sendComment(topicId, content, null, null, API.getUserId());//Post comment data to interface
                }
                break;
            case R.id.rightBtn:
                showPopMenu();
                break;
            case R.id.ib_zhuan_fa:
                share();
                break;

        }

    }

    private void share() {
        if (mTopic != null) {
            // The title falls back in order: the topic name if valid, then the content, then a
            // fixed default text.
            String title = StringUtils.isValid(mTopic.getTopicName()) ? mTopic.getTopicName() :
                    StringUtils.valid(mTopic.getContent(), "分享自示例学堂APP的一个帖子");
            // Relies on Cache.user being set, since its real name is read without a null check.
            ShareUtils.ShareCallBack shareCallBack = ShareUtils.getShareCallBack(this, Cache.user.getRealname(), title);
            shareCallBack.contentUrl = String.format("http://www.forum.example/post-%s.html", mTopic.getTopicId());
            shareCallBack.imageUrl = mTopic.getAvatar();
            ConfirmUI.showShareSelect(this, shareCallBack);
        }
    }

    /**
     * The second label is picked from isCollection when the menu opens. The callback matches the
     * exact label strings, spaces included, so each label and its case must stay identical. Report
     * and block only show a toast and send no request.
     */
    private void showPopMenu() {
        TopicDetailActivity activity = this;
        DialogUtil.showBottomMenuDialog(this, new ArrayList<String>() {
            {
                add("分 享");
                add(isCollection ? "取消收藏" : "收 藏");
                add("举 报");
                add("屏 蔽");
            }
        }, item -> {
            switch (item) {
                case "分 享":
                    //分享
                    activity.share();
                    break;
                case "收 藏":
                    //收藏
                    activity.collection();
                    break;
                case "取消收藏":
                    activity.cancelCollection();
                    //取消收藏
                    break;
                case "举 报":
                    Toast.makeText(activity, "举报成功", Toast.LENGTH_SHORT).show();
                    break;
                case "屏 蔽":
                    Toast.makeText(activity, "已屏蔽", Toast.LENGTH_SHORT).show();
                    break;
            }
        });
    }

    private void cancelCollection() {
        // The flag is cleared only when the server reports success, so the next menu then offers
        // collect again.
        API.request("getDelCollection", collectionVo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                // A null string stands for a failed request, so the flag and the menu stay as they
                // were.
                if (s == null) {
                    return;
                }
                Toast.makeText(TopicDetailActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();
                isCollection = false;
            }
        });
    }

    private void collection() {
        // The flag is set only when the server reports success, so the next menu then offers
        // uncollect.
        API.request("getAddsCollection", collectionVo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s == null) {
                    return;
                }
                isCollection = true;
                Toast.makeText(TopicDetailActivity.this, "已收藏", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the flag changes here; the list reloads in the new mode on the next refresh or
     * broadcast.
     */
    public void setIsComment(boolean isComment) {
        this.isComment = isComment;
    }

    public boolean getIsComment() {
        return isComment;
    }

    /**
     * Refills vo's topic and user and resets it to page 1 with size 10, but sends no request
     * itself. The caller's flag decides whether the next reply replaces or appends.
     */
    public void setIsRefresh(boolean isRefresh) {
        vo.setTopicId(topicId);
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        vo.setPageSize(10);
        this.isRefresh = isRefresh;
    }


    public static final String ISCOMMENT_ACTION = "ISCOMMENT_ACTION";

    private final BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps the receiver from calling refresh() on a
        // destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commentReceiver);
        super.onDestroy();
        finish();
    }


    /**
     * @param topicId The ID of the topic
     * @param content Comment content posted by the user
     * @param pid     The ID of the parent of the reply comment
     * @param replyId The replied ID
     * @param userId  The ID of the commenting user
     * @description send comment
     */
    public void sendComment(String topicId, final String content, String pid, String replyId, String userId) {
        // userId is put first from API.getUserId() and is overwritten below by the userId argument
        // when that is non-empty. Empty optional fields are left out of the map altogether.
        Map<String, String> map = new HashMap<>();
        map.put("userId", API.getUserId());
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (!TextUtils.isEmpty(content)) {
            map.put("commentContent", content);
        }
        if (!TextUtils.isEmpty(pid)) {
            map.put("pid", pid);
        }
        if (!TextUtils.isEmpty(replyId)) {
            map.put("replyId", replyId);
        }
        if (!TextUtils.isEmpty(userId)) {
            map.put("userId", userId);
        }
        API.request("goCommentTopic", map, new MCallback<String>() {
            @Override
            public void callback(String result) {
                if (result != null) {
                    try {
                        // The reply must hold a "data" object with "msg", and the top-level "msg"
                        // is read as well. A missing key throws and is logged, which also skips
                        // the keyboard toggle and the reload below. The top-level message wins
                        // when it is non-empty.
                        JSONObject json = new JSONObject(result);
                        JSONObject data = json.getJSONObject("data");
                        String msg = (String) data.get("msg");
                        if (!TextUtils.isEmpty((String) json.get("msg"))) {
                            MToast.t((String) json.get("msg"));
                        } else {
                            MToast.t(msg);
                        }
                        //toggle soft keyboard
                        InputMethodManager inputMethodManager = (InputMethodManager)
                                et_input.getContext().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        //set default edittext msg
                        et_input.setHint("添加评论");
                        //refresh
                        vo.setPage(1);
                        vo.setPageSize(10);
                        isRefresh = true;
                        srl_refresh.setRefreshing(true);
                        //refresh data
                        isComment = true;
                        getCommentData();
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                } else {
                    // A null result means the send failed, so the text cleared in onClick is put
                    // back into the box.
                    et_input.setText(content);
                }
            }
        });
    }

    @Override
    public void back(View v) {
        super.back(v);
        // These adapter flags are static, so they outlive this activity. Resetting them here keeps
        // the comments view and the likes view from carrying over to the next topic screen.
        TopicDetailAdapter.isComment = true;
        TopicDetailAdapter.isDianZan = false;
    }
}
