/*
 * Lists question posts returned by the "problemAll" request. start passes three strings as extras.
 * onCreate shows the title in the header, and setValues builds the query from the "mine" and
 * "answer" extras plus the current user id. setValues then links a list to the adapter from
 * newQaAdapter and calls requestQaData, which replaces that list's contents when the response
 * comes back. The two static helpers depend on one rule: the list filled by the request must be
 * the same object the adapter was built over.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.luntan.vo.ProblemVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyQuestion extends BackBaseNativeActivity {
    private RecyclerView allQasCyler;
    private CommonAdapter<QABean> qaAdapter;
    private List<QABean> qaDatas;
    private ProblemVo problemVo;

    /**
     * The strings pass through unchanged. onCreate reads "title" for the header, and setValues
     * copies "mine" and "answer" into the query.
     */
    public static void start(Context context, String mine, String answer, String title) {
        Intent intent = new Intent(context, MyQuestion.class);
        intent.putExtra("mine", mine);
        intent.putExtra("answer", answer);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_question);
        ((TextView) findViewById(R.id.header_title)).setText(getIntent().getStringExtra("title"));
        allQasCyler = (RecyclerView) findViewById(R.id.rv_all_qa);
        setValues();
    }

    private void setValues() {
        problemVo = new ProblemVo();
        // Page 1 with size 100 asks for only the first hundred questions; this screen never
        // requests another page.
        problemVo.setPage(1);
        problemVo.setPageSize(100);
        problemVo.setMine(getIntent().getStringExtra("mine"));
        problemVo.setAnswer(getIntent().getStringExtra("answer"));
        problemVo.setUserId(API.getUserId());
        // The list must exist before newQaAdapter runs, because the adapter keeps this instance
        // and requestQaData later fills that same one.
        qaDatas = new ArrayList<>();
        qaAdapter = newQaAdapter(this, qaDatas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyQuestion.this);
        allQasCyler.setLayoutManager(layoutManager);
        allQasCyler.setAdapter(qaAdapter);
        requestQaData(problemVo, qaDatas, qaAdapter);
    }

    /**
     * The question rows of this screen and of TopicAndReportActivity's QaFragment, over the
     * caller's list: a row opens QuestionActivity, its item_view QuestionDetailActivity and a
     * thumbnail the image viewer, each started from the given context.
     */
    static CommonAdapter<QABean> newQaAdapter(Context context, List<QABean> qaDatas) {
        return new CommonAdapter<QABean>(context, R.layout.item_qa, qaDatas) {
            @Override
            protected void convert(final ViewHolder holder, final QABean bean, int position) {
                TextView qaContent = (TextView) holder.getView(R.id.qa_content);
                NoScrollGridView qaGv = (NoScrollGridView) holder.getView(R.id.qa_grid);
                TextView qaCount = (TextView) holder.getView(R.id.qa_count);
                qaContent.setText(bean.getContent());
                // The count text is built from getComments, so the number shown as answers is the
                // post's comment count.
                qaCount.setText("当前有" + bean.getComments() + "条回答");

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, QuestionActivity.class);
                        intent.putExtra("problem_id", bean.getId());
                        mContext.startActivity(intent);
                    }
                });
                // Held in a final local so the grid click lambda below can hand the same list to
                // the image viewer.
                final List<String> img = bean.getProblem_img();
                if (img != null && img.size() > 0) {
                    // Show at most three thumbnails
                    List<Map<String, Object>> data = new ArrayList<>();
                    // Stops at whichever is smaller, the list size or 3. With five images, indexes
                    // 0 to 2 are shown; with two images, both are shown.
                    for (int i = 0; i < img.size() && i < 3; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("ItemImage", img.get(i));
                        data.add(map);
                    }

                    qaGv.setVisibility(View.VISIBLE);
                    // SimpleAdapter maps each map's "ItemImage" value onto iv_img, and the binder
                    // below replaces its default image binding.
                    SimpleAdapter sim_adapter = new SimpleAdapter(mContext, data, R.layout.item_qa_img_layout,
                            new String[]{"ItemImage"}, new int[]{R.id.iv_img});
                    sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                        @Override
                        public boolean setViewValue(View view, Object data, String textRepresentation) {
                            // Returning true tells SimpleAdapter this view is bound. Anything
                            // other than an ImageView with a String value falls back to
                            // SimpleAdapter's own binding.
                            if ((view instanceof ImageView) && (data instanceof String)) {
                                ImageView imageView = (ImageView) view;

                                // Caches the transformed result on disk, center-cropped first and
                                // then given corners of radius 7.
                                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                        .transforms(new CenterCrop(), new RoundedCorners(7));
                                Glide.with(mContext).load(data).apply(options)
                                        .transition(DrawableTransitionOptions.withCrossFade())
                                        .into(imageView);
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });

                    qaGv.setAdapter(sim_adapter);
                    qaGv.setOnItemClickListener((parent, view, position1, id) -> {
                        // The viewer receives a copy of the full image list, not just the three
                        // thumbnails. position1 is always below 3, so it points at the same image
                        // in the full list.
                        ImageLagerActivity.start(mContext, new ArrayList<String>() {
                            {
                                addAll(img);
                            }
                        }, position1);
                    });
                } else {
                    // Rows are recycled, so hiding the grid keeps a row that showed images earlier
                    // from still showing them for a post without any.
                    qaGv.setVisibility(View.GONE);
                }

                // Because item_view has its own listener, taps inside it open the detail screen
                // instead of reaching the whole-row listener above.
                holder.getView(R.id.item_view).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, QuestionDetailActivity.class);
                        intent.putExtra("problem_id", bean.getId());
                        mContext.startActivity(intent);
                    }
                });
            }
        };
    }

    /**
     * Fills qaDatas in place with the questions "problemAll" returns for problemVo and tells
     * qaAdapter, which holds that list.
     */
    static void requestQaData(ProblemVo problemVo, List<QABean> qaDatas, CommonAdapter<QABean> qaAdapter) {
        API.request("problemAll", problemVo, new MCallback<String>() {
            @Override
            public void callback(String value) {
                // A null response empties the list and refreshes it, so earlier results do not
                // stay on screen.
                if (value == null) {
                    qaDatas.clear();
                    qaAdapter.notifyDataSetChanged();
                    return;
                }
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(value);
                    // Only the "data" array is read. If that key is missing or not an array,
                    // JSONException is logged and the list stays as it was.
                    JSONArray data = jsonObject.getJSONArray("data");
                    List<QABean> qaDatas2 = new ArrayList<>();
                    Type type = new TypeToken<List<QABean>>() {
                    }.getType();
                    // The TypeToken keeps the element type List<QABean>, so Gson builds QABean
                    // objects rather than generic maps.
                    qaDatas2 = gson.fromJson(data.toString(), type);
                    // Clearing and refilling keeps the same list object the adapter holds.
                    // Assigning a new list here would leave the adapter showing the old one.
                    qaDatas.clear();
                    qaDatas.addAll(qaDatas2);
                    qaAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    XLog.e(e);
                }
            }
        });
    }
}
