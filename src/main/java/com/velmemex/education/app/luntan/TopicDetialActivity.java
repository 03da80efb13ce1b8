/*
 * Shows one forum post with a paged list of its comments or likes, and lets the user post a
 * comment and add or remove the post from favorites. onCreate fills the shared request object vo
 * from the "topicId" extra, hooks swipe-to-refresh and infinite scroll to getCommentData or
 * getDianZanData according to isComment, then loads the first comment page. Both loaders share
 * vo's page counter, the isRefresh flag and datasComments: a refresh sets page 1 and replaces the
 * list, a load-more raises the page and appends, and undoLoadMore lowers the page again when a
 * load-more fails. Only the comment response carries the post header and the favorite state.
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
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子的详情页面
 */

public class TopicDetialActivity extends BackBaseNativeActivity implements View.OnClickListener {
    private static final String TAG = TopicDetialActivity.class.getSimpleName();
    /**
     * Action name the local receiver is registered for in onCreate.
     */
    public static final String ISCOMMENT_ACTION = "ISCOMMENT_ACTION";
    private RecyclerView rv_list;
    private String topicId;
    private TopicDetailAdapter adapter;
    /**
     * Request parameters shared by both loaders; refresh, load-more, undoLoadMore and setIsRefresh
     * all change its page.
     */
    private TopicDetailVo vo = new TopicDetailVo();
    private EditText et_input;
    private ImageButton ib_dianzan, ib_zhuan_fa;
    private TextView tv_send;
    private TopicDetailRecevicever recevicever;
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout srl_refresh;
    private Button rightBtn;
    /**
     * Decides whether the next response replaces datasComments (true) or is appended to it
     * (false).
     */
    private boolean isRefresh=true;
    /**
     * Stays true until a comment response has been parsed far enough to set the post header item.
     */
    private boolean isFristLoading=true;
    /**
     * Accumulated rows across pages; the whole list is handed to the adapter after every response.
     */
    private List<Comment> datasComments= new ArrayList<>();
    /**
     * Request body for both favorite calls; onCreate sets user, topic and status "2".
     */
    private CollectionVo collectionVo=new CollectionVo();
    /**
     * Mirrors the server's favorite state and picks which request the right button sends.
     */
    private boolean  isCollection=false;
    //true 请求评论 false请求点赞
    private boolean isComment=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.d(TAG + " TopicDetailActivity was created.................");
        // Keyboard starts hidden and the window pans instead of resizing when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_topic_detail2);

        initView();
        Intent it = getIntent();
        if (it != null) {
            topicId=it.getStringExtra("topicId");
            // vo gets its topic, user and paging only when a non-empty topicId arrived; otherwise
            // requests go out with vo's defaults.
            if (!TextUtils.isEmpty(topicId)) {
                vo.setUserId(API.getUserId());
                vo.setTopicId(topicId);
                vo.setPage(1);
                vo.setPageSize(10);
            }
        }

        // Requires Cache.user to be set before this screen opens.
        collectionVo.setUserId(Cache.user.getUserId());
        collectionVo.setProductid(topicId);
        collectionVo.setStatus("2");
        requestCollection();
        recevicever = new TopicDetailRecevicever();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ISCOMMENT_ACTION);
        // Registered on the application context; onDestroy unregisters it through the same
        // manager.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(recevicever, filter);
        initView();
        adapter=new TopicDetailAdapter(this);
        layoutManager= new LinearLayoutManager(this);
        rv_list.setLayoutManager(layoutManager);
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1 with isRefresh set, so the response clears the list before adding
                // rows.
                vo.setPage(1);
                vo.setPageSize(10);
                isRefresh=true;
                srl_refresh.setRefreshing(true);
                if (isComment){
                    getCommentData();
                }else {
                    getDianZanData();
                }

            }
        });

        // The loading check reads the adapter's flag, which load-more sets and every response
        // clears, so no second page request is meant to start while one is in flight.
        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager,
                new DataLoadingSubject() {
                    @Override
                    public boolean isDataLoading() {
                        return adapter.getLoading();

                    }
                }) {
            @Override
            public void onLoadMore() {
                // For example page 2 becomes 3; if that request fails, undoLoadMore returns it to
                // 2 so the next scroll asks for 3 again.
                vo.setPage(vo.page + 1);
                vo.setPageSize(10);
                isRefresh = false;
                adapter.setIsLoading(true);
                if (isComment){
                    getCommentData();
                }else {
                    getDianZanData();
                }

            }
        });
        // isRefresh and isFristLoading both start true, so this first response fills the header
        // and replaces the list.
        getCommentData();

    }

    /**
     * Posts vo to "getTopicInfo" and expects data.data to hold "collection", "topicInfo" and
     * "commentList"; besides the rows it also updates the favorite flag and right button label.
     */
    public void getCommentData(){
        API.request("getTopicInfo", vo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                // Both spinners stop whatever the outcome.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                // A null response counts as failure, so a load-more's page step is undone.
                if (obj == null) {
                    undoLoadMore();
                }
                if (obj != null) {
                    try {
                        Log.d(TAG, "callback: topicInfo " + obj);
                        Gson gson = new Gson();
                        JSONObject jsonObjData = new JSONObject(obj);
                        JSONObject jsonObj = jsonObjData.getJSONObject("data").getJSONObject("data");
                        // A value of 1 means favorited; any other number means not.
                        isCollection = jsonObj.getInt("collection")==1?true:false;
                        // 解析帖子信息
                        if (isFristLoading){
                            // The header is parsed once; later refreshes and pages leave it as it
                            // is.
                            JSONObject topic_info = jsonObj.getJSONObject("topicInfo");
                            Log.d(TAG, "callback: topicInfo :" + topic_info);
                            // The TypeToken keeps the generic type GzTops<Pic> so Gson can build
                            // the nested Pic items.
                            Type cTypeGzTops = new TypeToken<GzTops<Pic>>() {
                            }.getType();
                            GzTops<Pic> gzTops = gson.fromJson(topic_info.toString(), cTypeGzTops);
                            isFristLoading=false;
                            adapter.updataTopicFristItem(gzTops);
                        }

                        JSONArray jsonArray = jsonObj.getJSONArray("commentList");
                        Type cTypeCommtls = new TypeToken<List<Comment>>() {
                        }.getType();
                        List<Comment> commtls = gson.fromJson(jsonArray.toString(), cTypeCommtls);
                        // Refresh replaces earlier rows, load-more keeps them and appends the new
                        // page.
                        if (isRefresh) {
                            datasComments.clear();
                        }
                        rightBtn.setText(isCollection?"取消收藏":"收藏");
                        datasComments.addAll(commtls);
                        adapter.updataTopicCommmetAndDianZan(datasComments,rv_list,adapter);
                    } catch (Exception e) {
                        // A JSON or Gson failure is handled like a null response, undoing the page
                        // step.
                        e.printStackTrace();
                        undoLoadMore();
                    }
                }
            }
        });
    }


    /**
     * 获取点赞数据
     */
    public void getDianZanData() {
        // Posts the same vo to "getCommentPraiseList"; here "data" is the array itself, and
        // neither the header nor the favorite state is touched.
        API.request("getCommentPraiseList", vo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (obj == null) {
                    undoLoadMore();
                }
                if (obj != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObjData = new JSONObject(obj);
                        JSONArray jsonObjJsonArray = jsonObjData.getJSONArray("data");
                        Type cTypeCommtls = new TypeToken<List<Comment>>() {
                        }.getType();
                        List<Comment> commtls = gson.fromJson(jsonObjJsonArray.toString(), cTypeCommtls);
                        if (isRefresh) {
                            datasComments.clear();
                        }

                        datasComments.addAll(commtls);
                        adapter.updataTopicCommmetAndDianZan(datasComments,rv_list,adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        undoLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Only load-more raised the page; a refresh already set page 1, so there is nothing to undo
     * then. Example: page 3 fails on load-more and becomes 2.
     */
    private void undoLoadMore() {
        if (!isRefresh) {
            vo.setPage(vo.page - 1);
        }
    }

    /**
     * Looks up the views and attaches the focus, text and click listeners; the text listener swaps
     * the bottom buttons.
     */
    private void initView() {
        srl_refresh = getView(R.id.srl_refresh);
        rv_list = getView(R.id.rv_list);
        rightBtn = getView(R.id.right_btn);
        et_input = getView(R.id.et_input);
        XLog.d(TAG, "initViews " + et_input.toString());
        ib_dianzan = getView(R.id.ib_dianzan);
        ib_zhuan_fa = getView(R.id.ib_zhuan_fa);
        tv_send = getView(R.id.tv_send);

        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                XLog.d(TAG + "focus changed........");
                if (hasFocus) {
                    XLog.d(TAG, "has focus");
                    et_input.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard when the input gains focus.
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    MToast.t("editText获得焦点");

                } else {
                    MToast.t("eidtText失去焦点");
                }

            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty input shows the like and share buttons; any text hides them and shows
                // send.
                if (TextUtils.isEmpty(charSequence.toString())) {
                    ib_dianzan.setVisibility(View.VISIBLE);
                    ib_zhuan_fa.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                } else {
                    ib_zhuan_fa.setVisibility(View.GONE);
                    ib_dianzan.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        ib_dianzan.setOnClickListener(this);
        ib_zhuan_fa.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        setHeaderTitle("帖子详情");
    }

    /**
     * Receives the local ISCOMMENT_ACTION broadcast registered in onCreate.
     */
    private class TopicDetailRecevicever extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case ISCOMMENT_ACTION:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_dianzan:
                break;
            case R.id.ib_zhuan_fa:
                break;
            case R.id.tv_send:
                // Empty text shows a toast and sends nothing.
                String commentContent=et_input.getText().toString();
                if (TextUtils.isEmpty(commentContent)
                        || commentContent == "") {
                    MToast.t("内容不能为空");
                    return;
                }
                // The field is cleared before the request; sendComment puts the text back if the
                // response is null.
                et_input.setText("");
                et_input.setHint("添加评论");
                // Null pid and replyId make this a comment on the post itself rather than a reply.
                sendComment(topicId, commentContent, null, null, API.getUserId());
                break;
            case R.id.right_btn:
                // The current state chooses the call; the flag only changes once that call
                // answers.
                if (isCollection){
                    cancelCollection();
                }else {
                    collection();
                }
                break;
        }
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        // The label and flag flip only when a response arrives.
        API.request("getDelCollection", collectionVo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                // A null response leaves label and flag as they were, so the next tap sends the
                // same delete again.
                if (obj != null) {
                    rightBtn.setText("收藏");
                    isCollection=false;
                }
            }
        });
    }

    /**
     * 收藏
     */
    private void collection() {
        // Mirrors cancelCollection: a non-null response switches the button to "取消收藏" and marks
        // the post favorited.
        API.request("getAddsCollection", collectionVo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                Log.d(TAG, "callback: obj" );
                if (obj != null) {
                    rightBtn.setText("取消收藏");
                    isCollection=true;
                }
            }
        });
    }

    /**
     * Chooses which list later refreshes and load-mores fetch; it does not start a load itself.
     */
    public void  setIsComment(boolean isComment){
        this.isComment=isComment;
    }

    public boolean getIsComment(){
        return isComment;
    }


    /**
     * Resets vo to page 1, size 10 with the current topic and user, so the next getCommentData or
     * getDianZanData starts from the first page.
     */
    public void setIsRefresh(boolean isRefresh){
        vo.setTopicId(topicId);
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        vo.setPageSize(10);
        this.isRefresh=isRefresh;
    }
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(recevicever);
        super.onDestroy();
    }

    /**
     * Builds the form map leaving out empty arguments; a non-empty userId argument replaces the
     * API.getUserId entry because the map keeps one value per key.
     */
    public void sendComment(String topicId, final String commentContent, String pid, String replyId, String userId) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", API.getUserId());
        if (!TextUtils.isEmpty(topicId)) {
            map.put("topicId", topicId);
        }
        if (!TextUtils.isEmpty(commentContent)) {
            map.put("commentContent", commentContent);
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
                        JSONObject object = new JSONObject(result);
                        // Reads data.msg first; the toast shows the top-level "msg" when it is
                        // non-empty, else data.msg.
                        String obj = (String) object.getJSONObject("data").get("msg");
                        if (!TextUtils.isEmpty((String) object.get("msg"))) {
                            MToast.t((String) object.get("msg"));
                        } else {
                            MToast.t(obj);
                        }
                        InputMethodManager inputMethodManager = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        et_input.setHint("添加评论");

                        // After a successful send the screen switches to comments and reloads page
                        // 1 so the new comment shows.
                        vo.setPage(1);
                        vo.setPageSize(10);
                        isRefresh = true;
                        srl_refresh.setRefreshing(true);
                        isComment=true;
                        getCommentData();
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                } else {
                    // On a null response the typed text is restored so it can be sent again.
                    et_input.setText(commentContent);
                }

            }
        });
    }

    /**
     * The adapter flags are static and outlive this screen, so leaving resets them to comment
     * mode.
     */
    @Override
    public void back(View view) {
        super.back(view);
        TopicDetailAdapter.isComment=true;
        TopicDetailAdapter.isDianZan=false;
    }

    private void requestCollection() {
    }
}
