/*
 * Lists the user's questions from the "getUserAnswers" request in pages of 20, with
 * pull-to-refresh, endless scrolling and ways to ask, answer or open a question. Every load goes
 * through request, which sends vo; its callback replaces datas on a refresh or appends on
 * load-more, based on values captured when the request was made. The ask action, each row's answer
 * button and each row tap all start an activity with request code 200, and any return with that
 * code reloads page 1. A row shows a marker when it has answers and their count differs from the
 * count UserAnswerDetailActivity stored under "QA_" plus the id.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.vo.AskVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.vo.UserAnswersRequestVo;
import com.velmemex.education.vo.response.ResponsePage;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.SkinConfig;

public class UserAnswerOrQuestionActivity extends BackBaseNativeActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listV;
    /**
     * Set by the refresh, load-more and result paths before request; request copies it, so a later
     * change does not affect a pending response.
     */
    private boolean isRefresh = true;


    private static final String TAG = "ARQ";
    CommonAdapter adapter;
    /**
     * The adapter's backing list, changed in place by request's callback before
     * notifyDataSetChanged.
     */
    List<AskVo<AskVo>> datas = new ArrayList<>();
    /**
     * Shared request body: page and page size are set in onCreate and the listeners, and the user
     * id is set again on each call.
     */
    UserAnswersRequestVo vo = new UserAnswersRequestVo();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_list);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        listV = (RecyclerView) getView(R.id.list);
        listV.setHasFixedSize(true);


        TextView tv_right_title = (TextView) getView(R.id.tv_right_title);
        tv_right_title.setText("提问");
        tv_right_title.setVisibility(View.VISIBLE);
        tv_right_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAnswerOrQuestionActivity.this, InputAreaActivity.class);
                // Type 1 with no id opens the input screen for a new question; the answer button
                // below sends type 2 with the question's id and author name.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 200);
            }
        });



        final LinearLayoutManager manager = new LinearLayoutManager(this);
        listV.setLayoutManager(manager);

        adapter = new CommonAdapter<AskVo<AskVo>>(this, R.layout.item_aq_layout1, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, final AskVo<AskVo> item, int position) {
                TextView tv_username = viewHolder.getConvertView().findViewById(R.id.tv_username);
                View tv_tip = viewHolder.getConvertView().findViewById(R.id.tv_tip);
                TextView tv_type = viewHolder.getConvertView().findViewById(R.id.tv_type);
                TextView tv_desc = viewHolder.getConvertView().findViewById(R.id.tv_desc);
                TextView tv_count = viewHolder.getConvertView().findViewById(R.id.tv_count);
                ImageView iv_image = viewHolder.getConvertView().findViewById(R.id.iv_image);
                Button bt_answer = viewHolder.getConvertView().findViewById(R.id.bt_answer);

                tv_type.setText("");
                // Answer count stored by UserAnswerDetailActivity when this question was last
                // opened there.
                String temp = PreferenceManager.getInstance().getString("QA_" + item.getId());
                int ans = 0;

                if (null != item.getAnswers()) {
                    ans = item.getAnswers().size();
                }
                // mark the question when its answer count differs from the last seen one
                tv_tip.setVisibility(((ans == 0 || (!TextUtils.isEmpty(temp) && Integer.parseInt(temp) == ans)) ? View.GONE : View.VISIBLE));
                tv_count.setText(item.getAnswers() != null ? (item.getAnswers().size() + "个回答") : "0个回答");
                tv_username.setText(item.getUserName());
                tv_desc.setText(TextUtils.isEmpty(item.proText) ? item.getContent() : item.proText);

                bt_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserAnswerOrQuestionActivity.this, InputAreaActivity.class);
                        intent.putExtra("type",2);
                        intent.putExtra("title", item.getUserName());
                        intent.putExtra("id", item.getId());
                        startActivityForResult(intent, 200);
                    }
                });

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UserAnswerOrQuestionActivity.this, UserAnswerDetailActivity.class);
                        // The detail screen reads this back with getSerializable under "obj" and
                        // finishes if it is not an AskVo.
                        intent.putExtra("obj", item);
                        startActivityForResult(intent, 200);
                    }
                });

                if (!TextUtils.isEmpty(item.getAvatar())) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.ic_head).centerCrop().error(R.drawable.display_error).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(getApplicationContext()));;
                    Glide.with(getApplicationContext()).load(item.getAvatar()).apply(options).into(iv_image);
                } else {
                    // Clearing cancels any load still pending on this recycled view before the
                    // placeholder is set, so an earlier row's avatar cannot replace it.
                    Glide.with(getApplicationContext()).clear(iv_image);
                    iv_image.setImageResource(R.mipmap.ic_head);
                }

            }
        };
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 as a replacement, so the callback clears the old rows.
                refreshLayout.setRefreshing(true);
                vo.setPage(1);
                isRefresh = true;
                request();
            }
        });

        // The adapter's loading flag is reported as the loading state; load-more sets it and the
        // callback clears it.
        listV.addOnScrollListener(new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // The page advances before the request and is reverted when the response is
                // null, not when it has no data.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                isRefresh = false;
                request();

            }
        });
        listV.setAdapter(adapter);
        setHeaderTitle("我的问答");
        SkinConfig.isDefaultSkin(this);

        // The first load acts as a refresh because isRefresh starts true.
        vo.setPage(1);
        vo.setPageSize(20);
        request();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with request code 200 reloads from page 1, whatever the result code, so new
        // questions, answers and updated markers appear.
        if (requestCode == 200) {
            vo.setPage(1);
            isRefresh = true;
            request();
        }
    }

    private void request() {
        vo.setUserId(API.getUserId());
        // The refresh flag and page are captured now because other calls can change the fields
        // before this response arrives.
        final boolean refresh = isRefresh;
        final int page = vo.page;
        API.request("getUserAnswers", vo, new MCallback<String>() {
            @Override
            public void callback(String o) {
                adapter.setIsLoading(false);
                refreshLayout.setRefreshing(false);
                if (o == null) {
                    // Example: load-more moved the page to 4 and got null. If vo.page is still 4
                    // it goes back to 3, but if a refresh has since set it to 1 it stays 1; a
                    // refresh that gets null keeps its page.
                    if (!refresh && vo.page == page) {
                        vo.setPage(page - 1);
                    }
                    return;
                }
                // Expects the list nested as data.data. Parse errors end the callback without
                // changes.
                ResponseT<ResponsePage<AskVo<AskVo>>> r;
                try {
                    r = new Gson().fromJson(o, new TypeToken<ResponseT<ResponsePage<AskVo<AskVo>>>>() {}.getType());
                } catch (JsonSyntaxException e) {
                    return;
                }
                // A missing data or data.data returns before clearing, so the rows stay as they
                // were; an empty but present list on a refresh clears them.
                if (r.data != null && r.data.data != null) {
                    if (refresh) {
                        datas.clear();
                        datas.addAll(r.data.data);
                    } else {
                        datas.addAll(r.data.data);
                    }
                } else {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
