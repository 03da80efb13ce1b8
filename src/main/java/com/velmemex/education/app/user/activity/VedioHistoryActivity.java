/*
 * Shows watch history from the local Course SQLite table, newest updateTime first and 20 rows per
 * page, with a button on each row that resumes playback through LiveUtil. onCreate sets page 1 and
 * loads it through getDatas. Pull-to-refresh returns to page 1 and replaces the list, while the
 * infinite-scroll listener moves to the next page and appends. The adapter's loading flag is set
 * by onLoadMore, cleared by getDatas and reported to the scroll listener through isDataLoading.
 */
package com.velmemex.education.app.user.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.questions.modle.WrongPage;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.date.DateUtil;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 课程历史
 */
public class VedioHistoryActivity extends BackBaseNativeActivity {

    private RecyclerView listV;
    CommonAdapter adapter;
    List<Course> datas = new ArrayList<>();
    WrongPage page = new WrongPage();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        refreshLayout = getView(R.id.srl_refresh);
        listV = getView(R.id.list);
        listV.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listV.setLayoutManager(manager);
        adapter = new CommonAdapter<Course>(this, R.layout.item_clazz_layout, datas) {

            @Override
            protected void convert(ViewHolder holder, final Course item, int position) {
                TextView tvTitle = (TextView) holder.itemView.findViewById(R.id.tv_title);
                TextView tvTeacher = (TextView) holder.itemView.findViewById(R.id.tv_teacher);
                TextView tvDate = (TextView) holder.itemView.findViewById(R.id.tv_date);
                TextView tvWeek = (TextView) holder.itemView.findViewById(R.id.tv_week);
                TextView tvTime = (TextView) holder.itemView.findViewById(R.id.tv_time);
                TextView tvMojor = (TextView) holder.itemView.findViewById(R.id.tv_mojor);
                (holder.itemView.findViewById(R.id.tv_status)).setVisibility(View.GONE);

                Button button = (Button) holder.getConvertView().findViewById(R.id.bt_replay);
                tvTitle.setText(item.title);
                tvTeacher.setText("老师:" + item.teacher);
                tvDate.setText(item.start);
                tvWeek.setText(item.week);
                tvTime.setText(item.end);
                tvMojor.setText(item.courceName);
                button.setText("继续播放");
                button.setBackground(getResources().getDrawable(R.drawable.selector_btn_corner));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LiveUtil.play(VedioHistoryActivity.this, item);
                    }
                });
                holder.getConvertView().findViewById(R.id.bt_download).setVisibility(View.GONE);
                TextView tvLeftDesc = (TextView) holder.getConvertView().findViewById(R.id.tv_left_desc);
                TextView tvLeft = (TextView) holder.getConvertView().findViewById(R.id.tv_left);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeftDesc.setVisibility(View.VISIBLE);
                // Remaining time is (total - saw) / 1000 with integer division: total "600000" and
                // saw "120000" give 480, which DateUtil.getHMS formats. Both fields must be
                // numeric strings, or parseInt throws.
                tvLeft.setText(String.valueOf(DateUtil.getHMS((Integer.parseInt(item.total) - Integer.parseInt(item.saw)) / 1000)));

            }
        };
        listV.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                page.setPage(1);
                getDatas(true);
            }
        });
        // The listener reads the adapter's loading flag through this subject.
        listV.addOnScrollListener(new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {

            @Override
            public void onLoadMore() {
                // The page moves forward before the query, and the flag marks a load as running
                // until getDatas clears it.
                page.setPage(page.getPage() + 1);
                adapter.setIsLoading(true);
                getDatas(false);
            }

        });
        setHeaderTitle("观看历史");
        page.setPage(1);
        page.setPageSize(20);
        page.setUserId(API.getUserId());
        getDatas(true);
    }

    private void getDatas(boolean isRefresh) {
        // Page 1 with size 20 gives "0,20", and page 2 gives "20,20". The pair goes to the query
        // as its limit, with rows sorted by newest updateTime first.
        int start = (page.page - 1) * page.pageSize;
        int end = page.pageSize;
        List<Course> list = SqliteUtil.query("Course", Course.class, null, null, start + "," + end, "updateTime desc");
        // An empty result changes nothing. A refresh that finds no rows keeps the old items, and a
        // load past the last row appends nothing while the page number stays advanced.
        if (list != null && list.size() > 0) {
            if (isRefresh) {
                datas.clear();
            }
            datas.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // Runs whether or not rows came back, so the spinner always stops and scrolling can
        // request the next page again.
        refreshLayout.setRefreshing(false);
        adapter.setIsLoading(false);
    }
}
