/*
 * Shows one forum question with its answers and lets the user post an answer, follow answer
 * authors and like answers. onCreate calls initViews, which builds the answer adapter, reads the
 * question id from the intent and calls requestData. requestData fetches the problem and its
 * records, fills the question header through setQuestionView and setGridImg, and refills the
 * answers list. Follow and like taps go through requestGzOrCancel and requesDianZan, which update
 * the tapped AnswerBean and its TextView in place once the server replies. Sending a comment posts
 * it with addRecord and then calls requestData again with the same qaVo, so the list reloads from
 * page one.
 */
package com.velmemex.education.app.luntan;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.fragments.QaVo;
import com.velmemex.education.app.luntan.model.AnswerBean;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.luntan.vo.CommentVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionDetailActivity extends BackBaseNativeActivity {


    private final String TAG = getClass().getSimpleName();

    //qa_content qa_count
    private TextView qaCount, questionTv;
    private ImageView dianzan;
    private ImageView zhuanfa;
    //评论
    private EditText editTv;
    //键盘
    private ViewGroup scrollRoot;
    //问题图片
    private NoScrollGridView questionGrid;
    //回答
    private RecyclerView rvAnswers;
    private CommonAdapter adapter;

    /**
     * Rows shown by the RecyclerView; the adapter is built over this same list object, so
     * requestData clears and refills it instead of assigning a new list.
     */
    private List<AnswerBean> answers = new ArrayList<>();

    /**
     * Last problem parsed by requestData; replaced on every reload.
     */
    private QABean question;
    private CommentVo commentVo;
    /**
     * Query for problemDetails, set once in initViews to page 1 with 30 rows and reused when the
     * list reloads after a comment is sent.
     */
    private QaVo qaVo = new QaVo();
    /**
     * Question id as a string, derived from the int extra; it goes into the detail query, into
     * each new comment, and into the intent that opens an answer's detail.
     */
    String problemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_detail);
        initViews();
    }


    private Button sendBtn;

    private void initViews() {
        editTv = (EditText) getView(R.id.comment_et);
        scrollRoot = (ViewGroup) getView(R.id.scroll_root);
        questionTv = (TextView) getView(R.id.qa_content);
        questionGrid = (NoScrollGridView) getView(R.id.qa_grid);
        qaCount = (TextView) getView(R.id.qa_count);
        rvAnswers = (RecyclerView) getView(R.id.rv_answer);
        sendBtn = (Button) getView(R.id.send_btn);
        zhuanfa = (ImageView) getView(R.id.zhuanfa);
        dianzan = (ImageView) getView(R.id.dianzan);

        // Binds one answer per row; the listeners capture the row's item and views, so the follow
        // and like callbacks change that item object and that same TextView.
        adapter = new CommonAdapter<AnswerBean>(this, R.layout.item_index_topic, answers) {
            @Override
            protected void convert(ViewHolder holder, final AnswerBean item, int position) {
                ImageView avatar = (ImageView) holder.getView(R.id.iv_avatar);
                TextView name = (TextView) holder.getView(R.id.tv_real_name);
                TextView timeTv = (TextView) holder.getView(R.id.tv_create_time);
                TextView content = (TextView) holder.getView(R.id.tv_liuyan);
                TextView liuyan = (TextView) holder.getView(R.id.tv_dianzan);
                TextView topic = (TextView) holder.getView(R.id.tv_title_content);
                NoScrollGridView gvImgArray = (NoScrollGridView) holder.getView(R.id.gv_img_array);
                final TextView gz = (TextView) holder.getView(R.id.tv_second_right_gz);
                // A focus value of 1 means the user already follows this author and gives the grey
                // label; any other value gives the orange follow label.
                if (item.getFocus() == 1) {
                    gz.setText("已关注");
                    gz.setTextColor(Color.parseColor("#999999"));
                } else {
                    gz.setText("+关注");
                    gz.setTextColor(Color.parseColor("#FF7212"));
                }
                // Passes the current user and the author's uid; requestGzOrCancel reads
                // item.getFocus() at send time to choose follow or unfollow.
                gz.setOnClickListener(v -> {
                    requestGzOrCancel(Cache.USER_ID, String.valueOf(item.getUid()), item, gz);
                });
                // Prefers create_name, then nickname, then a fixed anonymous label.
                name.setText(StringUtils.isValid(item.getCreate_name()) ? item.getCreate_name() : StringUtils.valid(item.getNickname(), "匿名用户"));
                timeTv.setText(item.getCreate_at());
                liuyan.setOnClickListener(v -> {
                    //点赞接口
                    QuestionDetailActivity.this.requesDianZan(Cache.USER_ID, item, (TextView) v);
                });
                liuyan.setText(item.getZan_num());
                // A zan value of 1 means the user has liked this answer, so the filled icon is
                // shown; requesDianZan swaps between these same two icons after a reply.
                Drawable zanIcon = QuestionDetailActivity.this.getResources().getDrawable(item.getZan() == 1 ? R.mipmap.dianzaned : R.mipmap.dianzan);
                liuyan.setCompoundDrawablesWithIntrinsicBounds(zanIcon, null, null, null);
                liuyan.setCompoundDrawablePadding(5);

                content.setOnClickListener(v -> {
                    //直接评论
                    Toast.makeText(mContext, "1", Toast.LENGTH_SHORT).show();
                });


                // The avatar is requested at 100 by 100 and drawn through a circular transform.
                RequestOptions options = new RequestOptions().override(100, 100).transform(new GlideCircleTransform(QuestionDetailActivity.this));
                Glide.with(QuestionDetailActivity.this).load(item.getAvatar()).apply(options).into(avatar);
                topic.setText(item.getContent());

                // setGridImg hides the image grid when the answer has no images.
                setGridImg(item.getRecord_img(), gvImgArray, R.layout.item_gridview_img_layout);
                content.setText(item.getComment_num());


                //详情list
                content.setOnClickListener(v -> {
                    Intent intent = new Intent(QuestionDetailActivity.this, AnswerDetailActivity.class);
                    intent.putExtra("name", StringUtils.isValid(item.getCreate_name()) ? item.getCreate_name() : StringUtils.valid(item.getNickname(), "匿名用户"));
                    intent.putExtra("problem_id", problemId);
                    intent.putExtra("record_id", item.getId() + "");
                    startActivity(intent);
                });
            }
        };
        rvAnswers.setLayoutManager(new LinearLayoutManager(this));
        rvAnswers.setAdapter(adapter);


        // A missing extra gives 0, so problemId becomes "0"; an extra of 42 gives "42".
        problemId = getIntent().getIntExtra("problem_id", 0) + "";
        qaVo.setPage(1);
        qaVo.setPageSize(30);
        qaVo.setProblemId(problemId);
        qaVo.setUserId(API.getUserId());
        requestData(qaVo);


        // Watches layout changes of the scroll root so the bottom input bar is scrolled into view
        // while the keyboard is open.
        controlKeyboardLayout(scrollRoot, findViewById(R.id.bottom_layout));
        editTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the send button and hides the share and like icons. Losing
                // focus only hides send and the keyboard; it is the send handler that brings the
                // two icons back.
                if (hasFocus) {
                    sendBtn.setVisibility(View.VISIBLE);
                    zhuanfa.setVisibility(View.GONE);
                    dianzan.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.GONE);
                    hideSoftKeyboard();
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before the field is cleared; clearFocus also fires the focus
                // listener above, which hides the send button and keyboard.
                String comment = editTv.getText().toString();
                editTv.clearFocus();
                editTv.setText("");

                // Built fresh for every send from the question id, the current user id and the
                // typed text.
                commentVo = new CommentVo();
                commentVo.setProblemId(problemId);
                commentVo.setUid(API.getUserId());
                commentVo.setContent(comment);
                commentVo.setType("0");
                Log.d(TAG, "onClick: 请求数据 "+commentVo);

                // The list reloads only after addRecord answers, while the UI below is reset at
                // once without waiting for the reply.
                API.request("addRecord", commentVo, new MCallback<String>() {
                    @Override
                    public void callback(String result) {
                        Log.d(TAG, "callback: comment result " + result);
                        requestData(qaVo);
                    }
                });
                hideSoftKeyboard();
                sendBtn.setVisibility(View.GONE);
                dianzan.setVisibility(View.VISIBLE);
                zhuanfa.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Compares the root view's height with the bottom of the visible window frame. When more than
     * 200 px are hidden, the keyboard is treated as open and root scrolls so scrollToView's bottom
     * edge meets the frame bottom. Example: root 1920 tall, frame bottom 1100, bar at y 1800 with
     * height 120: hidden is 820, and the scroll is (1800+120)-1100 = 820. Otherwise root scrolls
     * back to 0.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        root.getWindowVisibleDisplayFrame(rect);
                        int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;
                        if (rootInvisibleHeight > 200) {
                            int[] location = new int[2];
                            scrollToView.getLocationInWindow(location);
                            int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }


    /**
     * Fetches problemDetails for qaVo and expects data.problem as an object and data.record as an
     * array. A null result does nothing; a missing key or bad JSON throws inside the try and is
     * only printed, leaving the screen as it was.
     */
    private void requestData(QaVo qaVo) {
        API.request("problemDetails", qaVo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                if (result == null) return;
                try {
                    Gson gson = RetrofitManager.getGson();
                    String response = result;

                    JSONObject object = new JSONObject(response);
                    String data = object.getJSONObject("data").toString();
                    JSONObject data1 = new JSONObject(data);
                    String question = data1.getJSONObject("problem").toString();
                    String answers = data1.getJSONArray("record").toString();

                    Type type = new TypeToken<QABean>() {
                    }.getType();
                    // The parsed question is stored in the field and rendered before the answers
                    // are replaced.
                    QuestionDetailActivity.this.question = gson.fromJson(question, type);
                    setQuestionView(QuestionDetailActivity.this.question);

                    Type type1 = new TypeToken<List<AnswerBean>>() {
                    }.getType();

                    List<AnswerBean> vos = gson.fromJson(answers, type1);
                    // The list is cleared and refilled in place, then the adapter is told the
                    // whole data set changed.
                    QuestionDetailActivity.this.answers.clear();
                    QuestionDetailActivity.this.answers.addAll(vos);
                    QuestionDetailActivity.this.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void setQuestionView(QABean question) {
        Log.d(TAG, "setQuestionView: " + question);
        questionTv.setText(question.getContent());
        // The answer count comes from the problem's comments value, followed by a fixed suffix.
        qaCount.setText(question.getComments() + "个回答");
        setGridImg(question.getProblem_img(), questionGrid, R.layout.item_qa_img_layout);
    }


    /**
     * Fills a grid with one image per URL using the given item layout, or hides the grid when the
     * list is null or empty. Each URL is stored under the key ItemImage and mapped to R.id.iv_img,
     * and the view binder below loads it with Glide.
     */
    final void setGridImg(List<String> urls, NoScrollGridView questionGrid, int item_qa_img_layout) {
        if (urls == null || urls.size() <= 0) {
            questionGrid.setVisibility(View.GONE);
            return;
        }
        List<HashMap<String, String>> data_list = new ArrayList<>();
        questionGrid.setVisibility(View.VISIBLE);
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            HashMap<String, String> map = new HashMap<>();
            map.put("ItemImage", url);
            data_list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, data_list, item_qa_img_layout,
                new String[]{"ItemImage"}, new int[]{R.id.iv_img});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning true tells SimpleAdapter this view is already bound; returning false
                // leaves the view to its default binding.
                if (view instanceof ImageView && data instanceof String) {
                    ImageView iv = (ImageView) view;
                    // Images are center-cropped with 8 px rounded corners, and the transformed
                    // result is cached on disk.
                    RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transforms(new CenterCrop(), new RoundedCorners(8));
                    Glide.with(QuestionDetailActivity.this).load(data).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(iv);
                    // A tap opens the large-image screen with a list holding only this one URL, at
                    // index 0.
                    iv.setOnClickListener(v -> ImageLagerActivity.start(QuestionDetailActivity.this, new ArrayList<String>() {{
                        add(data.toString());
                    }}, 0));
                    return true;
                }
                return false;
            }
        });
        questionGrid.setAdapter(adapter);
    }

    /**
     * 请求关注或取消
     * type [0取消关注 ，1添加关注 ]
     */
    final void requestGzOrCancel(String userId, String coverId, final AnswerBean item, final TextView tv) {
        // Sends the user, the author to follow, and a type from the item's focus at send time:
        // focus 1 sends 0 to unfollow, and any other value sends 1.
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("coverUserId", coverId);
        final boolean follow = item.getFocus() != 1;
        map.put("type", follow ? "1" : "0");
        API.request("getFocusUser", map, new MCallback<String>() {
            @Override
            public void callback(String result) {
                try {
                    // A null reply or a code other than the string 200 leaves both item and label
                    // unchanged; JSON errors are only logged.
                    if (result == null) return;
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if (!code.equals("200")) return;
                    // Applies the state that this request asked for, regardless of the item's
                    // focus at reply time.
                    if (follow) {
                        item.setFocus(1);
                        tv.setText("已关注");
                        tv.setTextColor(Color.parseColor("#999999"));
                        Toast.makeText(QuestionDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    } else {
                        tv.setText("+关注");
                        item.setFocus(0);
                        tv.setTextColor(Color.parseColor("#FF7212"));
                        Toast.makeText(QuestionDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }


    /**
     * Toggles the like on one answer: zan 1 sends type 0, any other value sends 1. On any non-null
     * reply the item's zan flag, its count and the label's icon are flipped locally, and the reply
     * body is not read.
     */
    final void requesDianZan(String userId, final AnswerBean item, final TextView tv) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("topicId", String.valueOf(item.getId()));
        map.put("type", item.getZan() == 1 ? "0" : "1");
        API.request("getPraiseTopic", map, new MCallback<String>() {
            @Override
            public void callback(String result) {
                if (result == null) return;
                try {

                    // The branch is chosen from item.getZan() at reply time. Example: zan 1 with
                    // count "5" becomes zan 0 with "4".
                    if (item.getZan() == 1) {
                        // A count that is not a decimal integer makes Integer.valueOf throw before
                        // any field changes, and the catch only logs it.
                        int num = Integer.valueOf(item.getZan_num());
                        num -= 1;
                        item.setZan(0);
                        item.setZan_num(String.valueOf(num));
                        tv.setText(item.getZan_num());
                        Drawable nav_up = QuestionDetailActivity.this.getResources().getDrawable(R.mipmap.dianzan);
                        tv.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                        tv.setCompoundDrawablePadding(5);
                    } else {
                        int num = Integer.valueOf(item.getZan_num());
                        num += 1;
                        item.setZan(1);
                        item.setZan_num(String.valueOf(num));
                        tv.setText(item.getZan_num());
                        Drawable nav_up = QuestionDetailActivity.this.getResources().getDrawable(R.mipmap.dianzaned);
                        tv.setCompoundDrawablesWithIntrinsicBounds(nav_up, null, null, null);
                        tv.setCompoundDrawablePadding(5);
                    }
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
        });
    }
}
