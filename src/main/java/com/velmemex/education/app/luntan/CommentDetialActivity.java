/*
 * Shows the comments under one answer record and lets the user post a new comment or a reply to a
 * listed one. onCreate takes problem_id and record_id from the launching Intent, builds the query
 * object for requestData and binds the list adapter to the shared comments list. The send handler
 * posts through addRecord, carrying replyId when a row was tapped, and its callback calls
 * requestData again so the list is rebuilt from the response. requestData refills comments in
 * place and notifies the adapter, and it is the only code here that writes to that list.
 */
package com.velmemex.education.app.luntan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.AnswerBean;
import com.velmemex.education.app.luntan.vo.AnswerDetailVo;
import com.velmemex.education.app.luntan.vo.CommentVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDetialActivity extends BackBaseNativeActivity {
    private final String TAG = this.getClass().getSimpleName();
    private RecyclerView rvComments;
    private EditText commentEt;
    private Button sendBtn;
    private CommentVo commentVo;
    private String problemId;
    private String recordId;
    /**
     * Empty means the next send is a top-level comment; a row tap stores that comment's id here,
     * and every send resets it to empty.
     */
    private String replyId = "";

    private AnswerDetailVo answerDetailVo;
    AnswerBean record;
    /**
     * This exact list instance is handed to the adapter, so requestData must clear and refill it
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    List<AnswerBean> comments;
    private CommonAdapter<AnswerBean> commonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate: currentpage is " + TAG);
        setContentView(R.layout.activity_comment_detial);
        commentVo = new CommentVo();
        answerDetailVo = new AnswerDetailVo();

        rvComments = (RecyclerView) findViewById(R.id.rv_comments);
        commentEt = (EditText) findViewById(R.id.comment_et);
        sendBtn = (Button) findViewById(R.id.send_btn);
        Intent its = getIntent();
        problemId = its.getStringExtra("problem_id");
        recordId = its.getStringExtra("record_id");

        answerDetailVo.setProblemId(problemId);
        answerDetailVo.setRecordId(recordId);
        // Nothing in this class changes the page, so every reload, including the one after
        // posting, asks for page 1 with page size 20 again.
        answerDetailVo.setPage(1);
        answerDetailVo.setPageSize(20);
        answerDetailVo.setUserId(API.getUserId());
        comments = new ArrayList<>();

        commonAdapter = new CommonAdapter<AnswerBean>(CommentDetialActivity.this, R.layout.item_of_all_commment, comments) {
            @Override
            protected void convert(ViewHolder holder, final AnswerBean answerBean, int position) {
                ImageView avatarIv;
                avatarIv = holder.getView(R.id.iv_avatar);
                TextView nameTv, contentTv, timeTv;
                nameTv = holder.getView(R.id.tv_realname);
                contentTv = holder.getView(R.id.tv_comment_content);
                timeTv = holder.getView(R.id.tv_createtime);

                Glide.with(CommentDetialActivity.this)
                        .load(answerBean.getAvatar())
                        .apply((new RequestOptions()).circleCrop())
                        .into(avatarIv);
                nameTv.setText(answerBean.getNickname());
                contentTv.setText(answerBean.getContent());
                timeTv.setText(answerBean.getCreate_at());

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MToast.t("点击回复评论");
                        // Tapping a row turns the next send into a reply to this comment, and
                        // requesting focus also makes the send button appear through the focus
                        // listener below.
                        replyId = "" + answerBean.getId();
                        commentEt.requestFocus();
                    }
                });
            }
        };

        //监听输入框的焦点状态
        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The send button is visible only while the input has focus, so losing focus,
                // including the clearFocus call in the send handler, hides it again.
                if(b == true){
                    //获取到了焦点
                    sendBtn.setVisibility(View.VISIBLE);
                }else{
                    sendBtn.setVisibility(View.GONE);
                }
            }
        });

        //发表评论 type = 0
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentContent = commentEt.getText().toString();
                // The typed text is already held in commentContent, so clearing focus (which hides
                // the button) and emptying the field here lose nothing from the request.
                commentEt.clearFocus();
                commentEt.setText("");
                //发送评论接口
                commentVo.setProblemId(problemId);
                commentVo.setUid(API.getUserId());
                commentVo.setPid(recordId);
                // replyid is copied into commentVo before replyId is reset below, so the reset
                // affects only the following send; for example, after tapping comment 42 this send
                // carries "42" and the next carries "" unless another row is tapped.
                commentVo.setReplyid(replyId);
                commentVo.setContent(commentContent);
                commentVo.setType("0");

                Log.d(TAG, "onClick: 请求数据 " + commentVo);
                replyId = "";
                // The list is reloaded only inside this callback, after the add request answers;
                // hideSoftKeyboard below runs right after the request is issued and does not
                // depend on the callback.
                API.request("addRecord", commentVo, new MCallback<String>() {
                    @Override
                    public void callback(String obj) {
                        Log.d(TAG, "callback: comment result " + obj);
                        //发表后重新获取评论列表
                        requestData(answerDetailVo);
                    }

                });
                //隐藏软键盘
                hideSoftKeyboard();
            }
        });

        rvComments.setLayoutManager(new LinearLayoutManager(CommentDetialActivity.this));
        rvComments.setAdapter(commonAdapter);

        //请求数据
        requestData(answerDetailVo);
    }

    /**
     * Fetches problemDetailsThr, stores data.record in the record field and replaces comments with
     * the entries of data.record_arr. A null response is logged and leaves the list unchanged. Any
     * parse failure throws before comments.clear() is reached, so the list also stays as it was
     * and only the stack trace is printed.
     */
    private void requestData(AnswerDetailVo vo) {
        API.request("problemDetailsThr", vo, new MCallback<String>() {
            @Override
            public void callback(String obj) {
                if(obj == null){
                    Log.d(TAG, "callback: obj is null");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject resObj = new JSONObject(obj);
                    JSONObject data = resObj.getJSONObject("data");
                    //获取问题内容
                    JSONObject jsonRecord = data.getJSONObject("record");
                    Type recordType = new TypeToken<AnswerBean>() {}.getType();
                    record = gson.fromJson(jsonRecord.toString(), recordType);

                    //获取评论列表
                    JSONArray jsonArr = data.getJSONArray("record_arr");
                    Type type = new TypeToken<List<AnswerBean>>() {}.getType();
                    List<AnswerBean> answerBeans = new ArrayList<>();
                    answerBeans = gson.fromJson(jsonArr.toString(), type);

                    comments.clear();
                    comments.addAll(answerBeans);
                    commonAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
