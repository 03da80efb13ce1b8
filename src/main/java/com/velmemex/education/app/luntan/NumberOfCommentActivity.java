/*
 * Shows one comment at the top and a paged list of its replies below, and lets the user post a
 * reply to it. A single request object carries the comment id and the page cursor. The first load,
 * pull-to-refresh, scroll-to-bottom and a successful post all call getdata, which redraws the
 * header and then replaces or appends the list depending on isRefresh. Tapping reply on a row
 * stores that row's author name, which the next send puts in front of the text and then clears. A
 * send empties the box at once and puts the text back only if the post gets no response.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.SubComment;
import com.velmemex.education.app.luntan.vo.CommnetVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.EncodeUtil;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.RichTextView;
import com.velmemex.education.view.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NumberOfCommentActivity extends BackBaseNativeActivity implements View.OnClickListener {

    private RecyclerView rv_list;
    private EditText et_input;
    private TextView tv_send;
    private SwipeRefreshLayout srl_refresh;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<SubComment> adapter;
    /**
     * Backing list handed to the adapter by reference, so getdata changes it in place and then
     * notifies the adapter rather than swapping in a new list.
     */
    private List<SubComment> datas ;
    /**
     * Request body for getReplyList; its page number is the paging cursor, which refresh resets to
     * 1, load-more raises and a failed load-more winds back.
     */
    private CommnetVo vo = new CommnetVo();
    private String commentId;
    /**
     * Tells the reply callback whether to clear the list before adding a page: true for the first
     * load, a refresh and after a post, false for load-more.
     */
    private boolean isRefresh = true;
    private boolean isFristLoading = true;
    private String pid;
    /**
     * Sent as replyId with each post; read once from the launching intent.
     */
    private String replayUserID;
    /**
     * Text from the intent's title extra, shown in the title bar as the reply count.
     */
    private String numberofPinglun;
    private String topicId;
    /**
     * Author name of the row whose reply button was tapped last; null means the next post is a
     * plain reply to the top comment, and it is cleared after each send.
     */
    private String realName;

    // 顶部布局
    private ImageView iv_avatar;
    private TextView tv_real_name;
    private RichTextView tv_content;
    private TextView tv_create_time;

    public NumberOfCommentActivity() {
        // Built here so the adapter created in onCreate is bound to a non-null list from the
        // start.
        datas = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode shrinks the window above the soft keyboard so the input bar at the bottom
        // stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_number_of_comment);
        Intent intent = getIntent();
        if(intent !=null){
            commentId = intent.getStringExtra("commentId");
            pid = intent.getStringExtra("pid");
            replayUserID = intent.getStringExtra("replayUserID");
            numberofPinglun = intent.getStringExtra("title");
            topicId = intent.getStringExtra("topicId");
            // Without a comment id the paging fields are not set here, but the first getdata call
            // still runs.
            if(!TextUtils.isEmpty(commentId)){
                vo.setCommentId(commentId);
                vo.setPage(1);
                vo.setPageSize(10);
            }
        }
        // initView must run before the code below, which uses the list and refresh views it binds,
        // and after the extras are read, since it puts numberofPinglun into the title.
        initView();
        rv_list.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<SubComment>(this, R.layout.item_of_all_commment, datas) {
            @Override
            protected void convert(ViewHolder holder, SubComment subComment, int position) {
                ImageView iv_avatar = holder.getConvertView().<ImageView>findViewById(R.id.iv_avatar);
                TextView tv_realname = holder.getConvertView().<TextView>findViewById(R.id.tv_realname);
                RichTextView tv_comment_content = holder.getConvertView().<RichTextView>findViewById(R.id.tv_comment_content);
                TextView tv_createtime = holder.getConvertView().<TextView>findViewById(R.id.tv_createtime);
                TextView tv_louzhu = holder.getConvertView().<TextView>findViewById(R.id.louzhu);
                TextView tv_replay = holder.getConvertView().<TextView>findViewById(R.id.tv_replay);
                // The avatar loads only when a URL is present, with a placeholder while loading,
                // an error image on failure, disk caching of all versions and a circular crop.
                if (!TextUtils.isEmpty(subComment.getAvatar())) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    options = options.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(NumberOfCommentActivity.this));
                    Glide.with(getApplicationContext()).load(subComment.getAvatar())
                            .apply(options)
                            .into(iv_avatar);
                }
                tv_realname.setText(subComment.getRealName());
                // Row text goes through EncodeUtil.tryUrlDecode before rich-text rendering, unlike
                // the header text in upTopUI.
                tv_comment_content.setRichText(EncodeUtil.tryUrlDecode(subComment.getCommentContent()));
                tv_createtime.setText(subComment.getCreateTime());
                tv_replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Focus is read before requestFocus, because requestFocus would make it
                        // true and hide whether the focus listener is about to open the keyboard.
                        boolean hadFocus = et_input.hasFocus();
                        et_input.requestFocus();
                        // The name stored here is what onClick puts in front of the next post.
                        realName = subComment.getRealName();
                        final InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, so a tap while the keyboard is
                        // already open closes it. If the box was not focused, the focus listener
                        // has already opened it.
                        if (hadFocus) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and sets isRefresh so the callback replaces the list
                // instead of appending.
                vo.setPage(1);
                vo.setPageSize(10);
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });

        //设置滚动监听事件
        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Reports the adapter's loading flag, which onLoadMore sets before its request and
                // the reply callback clears.
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isFristLoading = false;
                // The page is raised before the request; if it fails to load, the callback
                // subtracts one, so a failed page 3 leaves the cursor at 2 and the next scroll
                // asks for 3 again.
                vo.setPage(vo.page + 1);
                vo.setPageSize(10);
                isRefresh = false;
                adapter.setIsLoading(true);
                getdata();
            }
        });
        // First load: isRefresh is still true from its initial value, so the list is filled from
        // empty.
        getdata();
    }

    /**
     * Fetches the page named in vo and updates both header and list from one response, which must
     * hold data.commentInfo as an object and data.replyList as an array, or nothing changes and
     * the page counts as not loaded.
     */
    private void getdata() {
        API.request("getReplyList", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // Spinner and loading flag are reset before parsing, so a null or unparsable
                // response still leaves both off.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                boolean loaded = false;
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject result = jsonObject.getJSONObject("data");

                        JSONObject commentInfo = result.getJSONObject("commentInfo");
                        Type type = new TypeToken<SubComment>() {
                        }.getType();
                        SubComment all = gson.fromJson(commentInfo.toString(), type);
                        // The header is redrawn from commentInfo on every page, load-more pages
                        // included.
                        upTopUI(all);

                        Type type1 = new TypeToken<List<SubComment>>() {
                        }.getType();
                        JSONArray replayList = result.getJSONArray("replyList");
                        List<SubComment> contentBeanList = gson.fromJson(replayList.toString(), type1);
                        // Refreshes replace the list; load-more pages are appended after the rows
                        // already shown.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(contentBeanList);
                        adapter.notifyDataSetChanged();
                        // Set only after both header and list parse; any exception before this
                        // leaves it false.
                        loaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Rolls back the page raise of a failed load-more; a failed refresh keeps page 1.
                if (!loaded && !isRefresh) {
                    vo.setPage(vo.page - 1);
                }
            }
        });
    }

    /**
     * Fills the header views bound in initView from the parent comment; its content is rendered
     * without URL decoding.
     */
    private void upTopUI(SubComment all) {
        if (!TextUtils.isEmpty(all.getAvatar())) {
            RequestOptions options = RequestOptions.circleCropTransform();
            options = options.placeholder(R.mipmap.ic_default)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideCircleTransform(this));
            Glide.with(getApplicationContext()).load(all.getAvatar())
                    .apply(options)
                    .into(iv_avatar);
        }
        tv_real_name.setText(all.getRealName());
        tv_content.setRichText(all.getCommentContent());
        tv_create_time.setText(all.getCreateTime());
    }

    private void initView() {
        ((TitleBar)findViewById(R.id.title_bar)).setLeftClickListener(view -> {
            finish();
        });
        iv_avatar = (ImageView) getView(R.id.iv_avatar);
        tv_real_name = (TextView) getView(R.id.tv_real_name);
        tv_content = (RichTextView) getView(R.id.tv_content);
        tv_create_time = (TextView) getView(R.id.tv_create_time);
        srl_refresh = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        rv_list = (RecyclerView) getView(R.id.rv_list);
        et_input = (EditText) getView(R.id.et_input);
        tv_send = (TextView) getView(R.id.tv_send);
        tv_send.setOnClickListener(this);

        // Gaining focus toggles the soft keyboard, which opens it when closed; losing focus leaves
        // the keyboard as it is.
        et_input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    et_input.requestFocus();
                    final InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        et_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence string, int i, int i1, int i2) {
                // The send button is shown only while the box holds text and is gone when it is
                // empty.
                if (!TextUtils.isEmpty(string.toString())) {
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    tv_send.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ((TitleBar)findViewById(R.id.title_bar)).getTvTitle().setText(String.format("%s 条回复", numberofPinglun));
    }

    @Override
    public void onClick(View view) {
        // The forward case has no action; only the send case does work.
        switch (view.getId()) {
            case R.id.ib_zhuan_fa: //转发
                break;
            case R.id.tv_send: //发送评论
                String comment = et_input.getText().toString();
                // A pending row reply turns the text into "@:name:text", so name A and text hi
                // give "@:A:hi".
                if(realName!=null&&!TextUtils.isEmpty(realName)){
                    comment = "@:"+realName +":"+et_input.getText().toString();
                }

                if (!TextUtils.isEmpty(comment) && comment != "") {
                    // The box is emptied as soon as the request goes out; a failed send puts the
                    // typed text back.
                    typedInput = et_input.getText().toString();
                    et_input.setText("");
                    et_input.setHint("添加评论");
                    // The page's comment id goes out as pid and replayUserID as replyId; realName
                    // is cleared right after, so the next post is plain unless another row is
                    // chosen.
                    sendComment(topicId, comment, commentId,replayUserID,API.getUserId());
                    realName = null;
                }else {
                    MToast.t("内容不能为空");
                }
                break;
        }
    }

    /**
     * Raw box text at the last send, without any @ prefix, kept so a post with no response can put
     * it back.
     */
    private String typedInput;

    /**
     * Builds the goCommentTopic parameters, leaving out each empty value; on a response it shows
     * the server message, closes the keyboard, announces the post and reloads page 1 so the new
     * reply appears.
     */
    public void sendComment(String topicId, String comment, String commentId,String replayUserID,String userId) {
        Map<String, Object> params = new HashMap();
        // userId is set here first and replaced by the userId argument only when that is
        // non-empty.
        params.put("userId", API.getUserId());
        if (!TextUtils.isEmpty(topicId)) {
            params.put("topicId", topicId);
        }
        if (!TextUtils.isEmpty(comment)) {
            params.put("commentContent", comment);
        }
        if (!TextUtils.isEmpty(commentId)) {
            // The commentId argument is sent under the key pid.
            params.put("pid", commentId);
        }
        if (!TextUtils.isEmpty(replayUserID)) {
            params.put("replyId", replayUserID);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        API.request("goCommentTopic", params, new MCallback<String>() {
            @Override
            public void callback(String data) {
                try {
                    if (data != null) {
                        JSONObject jsonObject = new JSONObject(data);
                        // data.msg is read before anything else; a response lacking it throws, and
                        // since the catch only logs, the keyboard, broadcast and reload steps are
                        // skipped.
                        String msg = (String)((JSONObject)jsonObject.getJSONObject("data")).get("msg");
                        // A non-empty top-level msg is shown in place of the nested one.
                        if(!TextUtils.isEmpty((String)jsonObject.get("msg"))){
                            MToast.t((String)jsonObject.get("msg"));
                        }else {
                            MToast.t(msg);
                        }
                        final InputMethodManager imm = (InputMethodManager) et_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard state, closing it if it is still open
                        // from typing.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        et_input.setHint("添加评论");
                        // Local broadcast under TopicDetailActivity.ISCOMMENT_ACTION announces
                        // that a reply was posted; it stays inside this app process.
                        LocalBroadcastManager.getInstance(NumberOfCommentActivity.this).sendBroadcast(new Intent(TopicDetailActivity.ISCOMMENT_ACTION));
                        // Reloads from page 1 with isRefresh set, so the list is replaced and the
                        // new reply can appear.
                        vo.setPage(1);
                        vo.setPageSize(10);
                        isRefresh = true;
                        srl_refresh.setRefreshing(true);
                        getdata();
                    } else {
                        // No response: the typed text comes back without its @ prefix, and
                        // realName was already cleared.
                        et_input.setText(typedInput);
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }
}
