/*
 * Pages notices from "notice/getNewsList" into a list, 15 per page. vo is the shared request
 * state: month, page, page size and user id. Pull-to-refresh resets to page 1 and replaces the
 * rows. Scrolling near the end raises the page and appends the new rows. The adapter's loading
 * flag keeps scroll loads from overlapping, and the callback clears it. Tapping a row opens
 * WebActivity with the notice's title and newsId.
 */
package com.velmemex.education.app.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.WebActivity;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.MonthVo;
import com.velmemex.education.vo.Notifications;
import com.velmemex.education.vo.response.ResponsePage;
import com.velmemex.education.vo.response.ResponseT;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BackBaseNativeActivity {

    CommonAdapter adapter;
    List<Notifications> datas = new ArrayList<>();
    /**
     * The whole vo is sent on every request; after onCreate, only the page changes.
     */
    MonthVo vo = new MonthVo();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent();
        setContentView(R.layout.activity_list);
        refreshLayout = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        RecyclerView listView = ((RecyclerView) getView(R.id.list));
        listView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);

        // Anonymous adapter that binds one notice per row and sets its click target.
        adapter = new CommonAdapter<Notifications>(this, R.layout.item_index_news_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final Notifications newsVo, int position) {
                TextView tv_title = (TextView) holder.getConvertView().findViewById(io.rong.imkit.R.id.tv_title);
                TextView tv_date = (TextView) holder.getConvertView().findViewById(R.id.tv_date);
                TextView tv_desc = (TextView) holder.getConvertView().findViewById(R.id.tv_desc);
                ImageView imageView = (ImageView) holder.getConvertView().findViewById(R.id.iv_image);
                XLog.e("Notifications--img", newsVo.getCover_image());
                // The full cover URL decides the branch, but the small cover URL is what gets
                // loaded, rounded with radius 4.
                if (!TextUtils.isEmpty(newsVo.getCover_image())) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(getApplicationContext(), 4));
                    Glide.with(getApplicationContext()).load(newsVo.getCover_small_image()).apply(options).into(imageView);
                } else {
                    // Clearing cancels any pending load on the recycled view, so an older image
                    // cannot arrive late over the default.
                    Glide.with(getApplicationContext()).clear(imageView);
                    imageView.setImageResource(R.mipmap.ic_default);
                }
                tv_title.setText(newsVo.title);
                // The brief is HTML and is shown as styled text.
                tv_desc.setText(Html.fromHtml(newsVo.brief));
                // INVISIBLE hides the date but keeps its space in the layout.
                tv_date.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(NotificationActivity.this, WebActivity.class);
                        intent.putExtra("title", newsVo.title);
                        intent.putExtra("newsId", newsVo.newsId);
                        startActivity(intent);
                    }
                });
            }
        };

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 before the request makes the refresh reload from the start;
                // isRefresh true clears the old rows on success.
                vo.setPage(1);
                getDatas(true);
                refreshLayout.setRefreshing(true);
            }
        });

        listView.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // The flag is set in onLoadMore and cleared in the callback, so no second page is
                // requested while one is in flight.
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // The page is raised before the request and lowered again on a null response. For
                // example, page 2 becomes 3, and a failed load puts it back to 2.
                vo.setPage(vo.getPage() + 1);
                adapter.setIsLoading(true);
                getDatas(false);
            }
        });

        listView.setAdapter(adapter);
        setHeaderTitle("通知");
        // Request state is filled in before the first load, after the listeners are installed.
        vo.setMonth(DateUtil.getCurrentY());
        vo.setPage(1);
        vo.setPageSize(15);
        vo.setUserId(API.getUserId());
        getDatas(true);
    }

    private void getDatas(final boolean isRefresh) {
        // The loading dialog is shown on each call and dismissed at the end of the callback in
        // every branch.
        Loading.getInstance().onStar(this);
        API.request("notice/getNewsList", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // Both the spinner and the loading flag are reset before parsing, whatever the
                // outcome.
                refreshLayout.setRefreshing(false);
                adapter.setIsLoading(false);
                if (data != null) {
                    Gson gson = new Gson();
                    ResponseT<ResponsePage<Notifications>> response = gson.fromJson(data, new TypeToken<ResponseT<ResponsePage<Notifications>>>() {
                    }.getType());
                    // If the body parses but its page or list is null, the rows are left unchanged
                    // and the page counter stays advanced.
                    if (response.data != null) {
                        if (response.data.data != null) {
                            if (isRefresh) {
                                // Old rows are cleared only after a refresh succeeds, so a failed
                                // refresh keeps them on screen.
                                datas.clear();
                            }
                            datas.addAll(response.data.data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if (!isRefresh) {
                    // Only a load-more rolls the page back; a refresh stays on page 1.
                    vo.setPage(vo.getPage() - 1);
                }
                Loading.getInstance().dismiss(NotificationActivity.this);
            }
        });
    }

}
