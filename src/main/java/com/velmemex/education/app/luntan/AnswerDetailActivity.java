/*
 * Shows one question, a chosen answer to it and the comments on that answer, and lets the user
 * post a new comment under the answer. onCreate reads the problem id, the record id and the
 * answerer's name from the intent, fills in a paged request and calls requestData. requestData
 * fetches problemDetailsTwo, uses Gson to parse the problem, the main record and the record_arr
 * list, and binds them to the header views, the image grids and the comment list. Sending a
 * comment posts addRecord, and when that call returns, the same detail request runs again to
 * refresh the list. A global layout listener scrolls the page so the bottom input bar stays above
 * the soft keyboard.
 */
package com.velmemex.education.app.luntan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.AnswerBean;
import com.velmemex.education.app.luntan.model.DianZanMessage;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.luntan.vo.AnswerDetailVo;
import com.velmemex.education.app.luntan.vo.CommentVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.view.NoScrollGridView;
import com.velmemex.education.view.NoScrollListview;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerDetailActivity extends BackBaseNativeActivity {
    private final String TAG = getClass().getSimpleName();
    private String problemId;
    private String recordId;
    private String name;
    /**
     * The same request is reused for every reload: it is built once in onCreate and passed again
     * after each posted comment, so it always asks for page 1 with 50 items.
     */
    private AnswerDetailVo answerDetailVo = new AnswerDetailVo();
    private TextView headerTv;

    //问题
    private TextView questionTv;
    private NoScrollGridView questionGrid;
    private TextView qaCount;

    //主回答信息
    ImageView avatarIv;
    TextView nameTv;
    TextView signTv;
    //评论/留言
    TextView commentTv;
    TextView answerContent;
    NoScrollGridView answerGid;
    /**
     * tablayout
     */
    private TabLayout tabLayout;
    /**
     * 底部输入框
     */
    private RelativeLayout popEditLayout;
    private EditText commentEt;
    private Button sendBtn;

    private NoScrollListview rvBoth;
    private CommonAdapter<AnswerBean> commentAdapter;
    private CommonAdapter<DianZanMessage> dianzanAdapter;
    /**
     * This list backs commentAdapter. requestData clears and refills this same instance, so the
     * adapter must keep pointing at it rather than at a new list.
     */
    private List<AnswerBean> comments = new ArrayList<>();

    /**
     * One object is reused for every send, and each of its fields is overwritten before the
     * addRecord call.
     */
    private CommentVo commentVo = new CommentVo();
    /**
     * The answer parsed from the record object of the latest detail response; it is null until the
     * first response is parsed.
     */
    private AnswerBean mainAnswer;


    private ImageView dianzanIv;
    private ImageView zhuanfaIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_detail);
        Intent intent = getIntent();
        problemId = intent.getStringExtra("problem_id");
        recordId = intent.getStringExtra("record_id");
        name = intent.getStringExtra("name");
        // The views and the adapter must exist before the request starts, because the response
        // handler writes into them.
        initViews();
        answerDetailVo.setPage(1);
        answerDetailVo.setPageSize(50);
        answerDetailVo.setProblemId(problemId);
        answerDetailVo.setRecordId(recordId);
        // The request uses page 1 with a page size of 50, so at most 50 comments are shown; no
        // later page is requested anywhere in this class.
        answerDetailVo.setUserId(API.getUserId());
        requestData(answerDetailVo);
    }

    private void initViews() {
        // The three action labels in the shared layout are hidden here, and commentTv below still
        // points at one of them.
        getView(R.id.tv_zhuanfa).setVisibility(View.GONE);
        getView(R.id.tv_liuyan).setVisibility(View.GONE);
        getView(R.id.tv_dianzan).setVisibility(View.GONE);

        headerTv = (TextView) getView(R.id.header_title);
        headerTv.setText("问答");
        //问题
        questionTv = (TextView) getView(R.id.qa_content);
        questionGrid = (NoScrollGridView) getView(R.id.qa_grid);
        qaCount = (TextView) getView(R.id.qa_count);
        //回答
        avatarIv = (ImageView) getView(R.id.iv_avatar);
        nameTv = (TextView) getView(R.id.tv_real_name);
        signTv = (TextView) getView(R.id.tv_create_time);
        commentTv = (TextView) getView(R.id.tv_liuyan);
        answerContent = (TextView) getView(R.id.tv_title_content);
        answerGid = (NoScrollGridView) getView(R.id.gv_img_array);
        // The answerer's name comes from the intent, not from the response, so it is shown right
        // away.
        nameTv.setText(name);
        tabLayout = (TabLayout) getView(R.id.tab_layout);
        commentEt = (EditText) getView(R.id.comment_et);

        rvBoth = (NoScrollListview) getView(R.id.rv_both);
        commentAdapter = new CommonAdapter<AnswerBean>(this, R.layout.topic_detail_comment_layout, comments) {
            @Override
            protected void convert(ViewHolder holder, final AnswerBean comment, int position) {
                ImageView avatar = holder.getView(R.id.iv_avatar);
                TextView realname = holder.getView(R.id.tv_realname);
                TextView commentContent = holder.getView(R.id.tv_comment_content);
                TextView createTime = holder.getView(R.id.tv_createtime);
                TextView replay = holder.getView(R.id.tv_replay);
                // Avatars are resized to 100 by 100 and cropped to a circle.
                RequestOptions options =new RequestOptions().override(100,100).transform(new GlideCircleTransform(AnswerDetailActivity.this));
                Glide.with(AnswerDetailActivity.this).load(comment.getAvatar()).apply(options).into(avatar);
                // The name falls back from nickname to create_name, and then to a fixed anonymous
                // label when both are invalid.
                realname.setText(StringUtils.isValid(comment.getNickname()) ? comment.getNickname() : StringUtils.valid(comment.getCreate_name(), "匿名用户"));
                if (comment.getContent() != null) {
                    commentContent.setText("" + comment.getContent());
                } else {
                    commentContent.setText("");
                }
                createTime.setText("" + comment.getCreate_at());
                replay.setText(""+comment.getComment_num());
                // Tapping the reply count opens CommentDetialActivity for this comment. The
                // question id stays the same, while record_id becomes the comment's own id, one
                // level below this screen's record.
                replay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AnswerDetailActivity.this,CommentDetialActivity.class);
                        intent.putExtra("problem_id",problemId);
                        intent.putExtra("record_id",""+comment.getId());
                        startActivity(intent);
                    }
                });
            }
        };
        rvBoth.setAdapter(commentAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 shows comments and tab 1 uses the dianzan adapter. Both tabs share one
                // list view, so switching tabs only swaps the adapter.
                switch (tab.getPosition()) {
                    case 0:
                        rvBoth.setAdapter(commentAdapter);
                        break;
                    case 1:
                        rvBoth.setAdapter(dianzanAdapter);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The comment adapter is already attached above, so the list shows comments whether or not
        // this select call fires onTabSelected.
        tabLayout.getTabAt(0).select();

        View contentView = findViewById(R.id.scroll_root);
        View bottomView = findViewById(R.id.bottom_layout);
        commentEt=(EditText)findViewById(R.id.comment_et);
        dianzanIv =(ImageView)findViewById(R.id.dianzan);
        zhuanfaIv=(ImageView)findViewById(R.id.zhuanfa);
        sendBtn=(Button)findViewById(R.id.send_btn);
        // The scroll root is moved so that the bottom layout holding the input stays visible when
        // the keyboard opens.
        controlKeyboardLayout(contentView,bottomView);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read before the field is cleared. Clearing focus also fires the
                // focus listener, which hides the send button.
                String comment = commentEt.getText().toString();
                commentEt.clearFocus();
                commentEt.setText("");
                commentVo.setProblemId(problemId);
                commentVo.setUid(API.getUserId());
                // pid is this screen's record id, so the new comment is attached to the main
                // answer; type is set to the string 0 on every send.
                commentVo.setPid(recordId);
                commentVo.setContent(comment);
                commentVo.setType("0");
                Log.d(TAG, "onClick: 请求数据 " + String.valueOf(commentVo));
                API.request("addRecord", commentVo, new MCallback<String>() {
                    @Override
                    public void callback(String s) {
                        Log.d(TAG, "callback: comment result " + s);
                        // After the post returns, the whole detail is fetched again with the same
                        // request, which replaces the comment list instead of adding to it.
                        requestData(answerDetailVo);
                    }
                });
                hideSoftkeyboard();
            }
        });
        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The send button is visible only while the input has focus.
                if (b) {
                    sendBtn.setVisibility(View.VISIBLE);
                }else{
                    sendBtn.setVisibility(View.GONE);
                    hideSoftKeyboard();
                }
            }
        });

    }

    /**
     * 解决Android键盘遮挡问题：键盘弹出时滚动root，使scrollToView位于可见区域底部；
     * 键盘隐藏时恢复原位
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                //获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                //若不可视区域高度大于200，则键盘显示
                if (rootInvisibleHeight > 200) {
                    int[] location = new int[2];
                    //获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    //计算root滚动高度，使scrollToView在可见区域的底部
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                    root.scrollTo(0, srollHeight);
                } else {
                    //键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    private void requestData(AnswerDetailVo vo) {
        API.request("problemDetailsTwo", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                Log.d(TAG, "callback: problemDetailsTwo " + s);
                try {
                    Gson gson = new Gson();
                    JSONObject root = new JSONObject(s);
                    // All four lookups run before any view is touched, so a missing data, problem,
                    // record or record_arr key throws here and leaves the screen as it was.
                    JSONObject data = root.getJSONObject("data");
                    JSONObject problemObj = data.getJSONObject("problem");
                    JSONObject recordObj = data.getJSONObject("record");
                    JSONArray myArray = data.getJSONArray("record_arr");

                    Type problemType = new TypeToken<QABean>() {
                    }.getType();
                    QABean problem = gson.fromJson(problemObj.toString(), problemType);
                    // Gson maps the JSON fields onto QABean, and setQuestionView binds the
                    // question text, the answer count and the images.
                    setQuestionView(problem);

                    Type recordType = new TypeToken<AnswerBean>() {
                    }.getType();
                    // mainAnswer supplies the answer's avatar, text and images; the name shown was
                    // already set from the intent.
                    mainAnswer = gson.fromJson(recordObj.toString(), recordType);
                    RequestOptions options =new RequestOptions().override(100,100).transform(new GlideCircleTransform(AnswerDetailActivity.this));
                    Glide.with(AnswerDetailActivity.this).load(mainAnswer.getAvatar()).apply(options).into(avatarIv);
                    answerContent.setText(mainAnswer.getContent());
                    setGridImg(mainAnswer.getRecord_img(), answerGid, R.layout.item_gridview_img_layout);

                    Type arrayType = new TypeToken<List<AnswerBean>>() {
                    }.getType();
                    List<AnswerBean> beans = gson.fromJson(myArray.toString(), arrayType);
                    // The list instance shared with the adapter is cleared and refilled, and
                    // notifyDataSetChanged then redraws it.
                    comments.clear();
                    comments.addAll(beans);
                    Log.d(TAG, "callback: comments " + String.valueOf(comments));
                    commentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setQuestionView(QABean problem) {
        Log.d(TAG, "setQuestionView: " + problem);
        questionTv.setText(problem.getContent());
        // For example, a problem with 3 comments shows 3 followed by the answers label.
        qaCount.setText(problem.getComments() + "个回答");
        setGridImg(problem.getProblem_img(), questionGrid, R.layout.item_qa_img_layout);
    }

    /**
     * 设置九宫格图片
     */
    private void setGridImg(List<String> imgs, NoScrollGridView gridLayout, int imgsLayout) {
        // A null or empty image list hides the grid completely; otherwise each URL becomes one map
        // row under the key ItemImage.
        if (imgs != null && imgs.size() > 0) {
            List<Map<String, Object>> data_list = new ArrayList<>();
            gridLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < imgs.size(); i++) {
                String imgUrl = imgs.get(i);
                Map<String, Object> map = new HashMap<>();
                map.put("ItemImage", imgUrl);
                data_list.add(map);
            }

            String[] from = {"ItemImage"};
            int[] to = {R.id.iv_img};
            // SimpleAdapter copies each row's ItemImage value into the iv_img view of the given
            // item layout, through the binder set below.
            SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list, imgsLayout, from, to);
            sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // Only an ImageView paired with a String URL is loaded through Glide,
                    // center-cropped with 8 pixel rounded corners and a cross-fade. Returning true
                    // stops SimpleAdapter's default binding, while returning false leaves every
                    // other case to it.
                    if ((view instanceof ImageView) & (data instanceof String)) {
                        ImageView iv = (ImageView) view;
                            RequestOptions options =new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transforms(new CenterCrop(),new RoundedCorners(8));
                            Glide.with(AnswerDetailActivity.this).load(data).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(iv);
                        return true;
                    }
                    return false;
                }
            });
            gridLayout.setAdapter(sim_adapter);
        } else {
            gridLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftkeyboard() {
        try {
            InputMethodManager manager = ((InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE));
            // getCurrentFocus returns null when no view has focus. The NullPointerException that
            // follows is caught, so the call then does nothing.
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
        }
    }
}
