/*
 * Shows a paged, pull-to-refresh list of recommended courses; each row has a thumbnail, a name and
 * a creation time split into a date part and a clock part. Each request sends a PageVo holding
 * page and page size through API.request. The callback parses the response's "data" array with
 * Gson and either replaces or extends the shared datas list behind the adapter. The isRefresh flag
 * is set by the swipe or scroll trigger before each request and decides between replacing and
 * appending. When an append fails, the page number is stepped back so the next scroll asks for
 * that page again.
 */
package com.velmemex.education.app.mystudy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.ReCommendCourse;
import com.velmemex.education.app.sort.SortItemClassDetailActivity2;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.vo.PageVo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class RecommendCourseFragment extends BaseFragment {
    /**
     * Taken from getActivity() in onCreate and used for the layout manager, the adapter, Glide and
     * starting the detail screen.
     */
    private Context context;

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;

    private LinearLayoutManager layoutManager;
    private CommonAdapter<ReCommendCourse> adapter;

    /**
     * The list given to the adapter; getdata changes it in place rather than assigning a new list.
     */
    private List<ReCommendCourse> datas = new ArrayList<ReCommendCourse>();

    /**
     * True for the first load and for pull-to-refresh, false for load-more; the response callback
     * reads it to choose between replacing and appending rows.
     */
    private boolean isRefresh = true;
    private PageVo vo = new PageVo();

    /**
     * Both strings go into the arguments bundle under "param1" and "param2", so they survive the
     * system recreating the fragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new RecommendCourseFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);

        layoutManager = new LinearLayoutManager(context);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);
        adapter = new CommonAdapter<ReCommendCourse>(context, R.layout.item_coruse_of_study, datas) {
            @Override
            protected void convert(ViewHolder holder, final ReCommendCourse data, int position) {
                final ImageView iv = holder.getConvertView().findViewById(R.id.iv_course_img);
                TextView tv_course_name = holder.getConvertView().findViewById(R.id.tv_course_name);
                TextView tv_time1 = holder.getConvertView().findViewById(R.id.tv_time1);
                TextView tv_time2 = holder.getConvertView().findViewById(R.id.tv_time2);

                tv_course_name.setText(data.getProductName());
                try {
                    // createTime is in seconds
                    Date date = new Date();
                    // Seconds times 1000 gives the milliseconds Date expects; a null or
                    // non-numeric createTime throws NumberFormatException, which is caught below,
                    // and the time views are left as they were.
                    date.setTime(Long.parseLong(data.getCreateTime()) * 1000);
                    // The format uses the device's default time zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String s = sdf.format(date);

                    // "yyyy-MM-dd HH:mm" is 16 characters. The first 11 are the date plus its
                    // trailing space, and the rest is "HH:mm".
                    String date1 = s.substring(0, 11);
                    String dataTime2 = s.substring(11, s.length());
                    tv_time1.setText(date1);
                    tv_time2.setText(dataTime2);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }


                // With no thumbnail URL, no image load is started and the row shows the default.
                if (!TextUtils.isEmpty(data.getProductThumb())) {
                    RequestOptions mOptions = new RequestOptions();
                    // The placeholder shows while loading and the error image on failure; the
                    // image is center-cropped, its corners are rounded with a 12px radius, and
                    // both source and transformed versions are cached on disk.
                    mOptions.placeholder(R.mipmap.ic_default).error(R.drawable.display_error).transforms(new CenterCrop(), new RoundedCorners(12))
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(context.getApplicationContext()).load(data.getProductThumb()).apply(mOptions).into(iv);
                } else {
                    // Clearing cancels any load still pending on this recycled view, so an image
                    // meant for an earlier row cannot arrive after the default is set.
                    Glide.with(context.getApplicationContext()).clear(iv);
                    iv.setImageResource(R.mipmap.ic_default);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(context, SortItemClassDetailActivity2.class);
                        // The detail screen gets the String data_id as "productId", together with
                        // the thumbnail URL.
                        i.putExtra("productId", data.getData_id());
                        i.putExtra("productThumb", data.getProductThumb());
                        context.startActivity(i);
                    }
                });

            }
        };
        rv_list.setAdapter(adapter);

        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts at page 1 and marks the next response to replace the
                // list.
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                vo.setPage(1);
                getdata();
            }
        });

        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Reports the adapter's loading flag, which onLoadMore sets and the response
                // callback clears.
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page advances before the request and getdata steps it back on failure; for
                // example, page 3 becomes 4 and returns to 3.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdata();
            }
        });


        // The first load asks for page 1 with 10 rows; isRefresh starts true, so the result
        // replaces the empty list.
        vo.setPage(1);
        vo.setPageSize(10);
        getdata();

    }

    private void getdata() {
        // Sends vo as the request parameters; a null result is handled as a failure.
        API.request("RecommendCourseLists", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                // The spinner and the loading flag are reset first, whatever the outcome, so that
                // neither refresh nor load-more stays stuck.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);

                if (result != null) {
                    try {

                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ReCommendCourse>>() {
                        }.getType();

                        JSONObject jsonObject1 = new JSONObject(result);
                        // Only the "data" array is read; if it is missing or not an array,
                        // JSONException is thrown and handled below like any other parse error.
                        List<ReCommendCourse> data = gson.fromJson(jsonObject1.getJSONArray("data").toString(), type);

                        if (isRefresh) {
                            datas.clear();
                            datas.addAll(data);
                        } else {
                            datas.addAll(data);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        // A failed append rolls the page back so the next scroll retries it; a
                        // failed refresh keeps page 1 and the old rows.
                        if (!isRefresh) {
                            vo.setPage(vo.page - 1);
                        }
                    }
                } else if (!isRefresh) {
                    // A null result gets the same rollback during load-more.
                    vo.setPage(vo.page - 1);
                }
            }
        });
    }
}
