/*
 * Shows the user's expired coupons in a paged list with pull-to-refresh and load-more on scroll.
 * The first load and both gestures share the vo request object and call getdata. getdata posts
 * getuserCoupon, parses the "data" array with Gson and keeps only entries whose is_use is 2. The
 * isRefresh flag, set by whichever action started the request, decides whether the callback clears
 * datas first and whether a failure steps the page back. The adapter's loading flag is set on
 * load-more and cleared in every callback; the scroll listener reads it through isDataLoading.
 */
package com.velmemex.education.app.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.model.YouHQ;
import com.velmemex.education.app.user.activity.vo.YouHqVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple fragment subclass listing expired coupons.
 * Use the {@link ExpiredYouHuiQuanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ExpiredYouHuiQuanFragment extends BaseFragment {

    private Context context;
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private LinearLayoutManager manager;
    private List<YouHQ> datas = new ArrayList<>();
    private CommonAdapter<YouHQ> adapter;
    /**
     * True for the first load and for pull-to-refresh, false for load-more; read by the shared
     * callback in getdata.
     */
    private boolean isRefresh = true;

    /**
     * Carries userId and the page number; the page starts at 1 and is moved by the refresh and
     * load-more listeners.
     */
    private YouHqVo vo = new YouHqVo();

    public ExpiredYouHuiQuanFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings as fragment arguments under the keys param1 and param2.
     */
    public static ExpiredYouHuiQuanFragment newInstance(String param1, String param2) {
        ExpiredYouHuiQuanFragment fragment = new ExpiredYouHuiQuanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the layout manager and the adapter, which are built later in onViewCreated.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_expired_youhui_quan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        manager = new LinearLayoutManager(context);
        rv_list.setLayoutManager(manager);
        rv_list.setHasFixedSize(true);
        adapter = new CommonAdapter<YouHQ>(context, R.layout.item_you_hui_quan_used_and_expired, datas) {
            @Override
            protected void convert(ViewHolder holder, YouHQ hq, int position) {
                TextView tv_amount = (TextView) holder.getConvertView().findViewById(R.id.tv_amount);
                TextView tv_full_amount = (TextView) holder.getConvertView().findViewById(R.id.tv_full_amount);
                TextView tv_coupons_name = (TextView) holder.getConvertView().findViewById(R.id.tv_coupons_name);
                TextView tv_youxiao_time_content = (TextView) holder.getConvertView().findViewById(R.id.tv_youxiao_time_content);
                TextView tv_status = (TextView) holder.getConvertView().findViewById(R.id.tv_status);

                tv_status.setText("已过期");

                // The amount gets a leading ¥, so an amount of 50 shows as ¥50 and the span below
                // covers only the first character.
                SpannableString ss = new SpannableString("¥" + String.valueOf(hq.getAmount()));

                ss.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//货币符号字号设为30px
                tv_amount.setText(ss);

                // For example, a full_amount of 100 shows as 满100可用.
                tv_full_amount.setText("满" + String.valueOf(hq.getFull_amount()) + "可用");
                tv_coupons_name.setText(hq.getCoupons_name());

                String start = hq.getStart_time();
                String end = hq.getEnd_time();
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                // Start and end times arrive as strings of Unix seconds and are multiplied by 1000
                // for Date. A non-numeric value throws NumberFormatException while the row is
                // bound, and dates are formatted in the device's default time zone.
                date.setTime(Long.parseLong(start) * 1000);
                String start_time = format.format(date);
                date.setTime(Long.parseLong(end) * 1000);
                String end_time = format.format(date);

                tv_youxiao_time_content.setText(start_time + "-" + end_time);
            }
        };

        rv_list.setAdapter(adapter);

        // 下拉刷新监听
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and tells the callback to replace the list rather
                // than append to it.
                isRefresh = true;
                vo.setPage(1);
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });


        // 上拉加载更多
        rv_list.addOnScrollListener(new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // The page number moves ahead before the request is sent; the callback moves it
                // back if the load fails.
                isRefresh = false;
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);

                getdata();
            }
        });

        // The first load uses page 1 with isRefresh still true from its initial value, so it
        // replaces the list.
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        getdata();


    }

    private void getdata() {
        API.request("getuserCoupon", vo, new MCallback<String>() {
            @Override
            public void callback(String object) {
                // Both indicators are cleared before the response is checked, so they stop on
                // success, null and parse failure alike.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);

                if (object != null) {
                    List<YouHQ> ylist = null;
                    try {
                        Gson gson = new Gson();
                        Type listype = new TypeToken<List<YouHQ>>() {
                        }.getType();
                        JSONObject js = new JSONObject(object);
                        JSONArray array = js.getJSONArray("data");
                        String str = array.toString();
                        ylist = gson.fromJson(str, listype);
                        // Clearing happens only after parsing has succeeded, so a refresh whose
                        // response fails to parse keeps the rows already shown.
                        if (isRefresh) {
                            datas.clear();
                        }

                        for (int i = 0; i < ylist.size(); i++) {
                            // Filtering happens on the client: a page of 10 coupons with 3 expired
                            // adds 3 rows, and a page with none adds nothing even though the page
                            // number has still moved ahead.
                            if (ylist.get(i).getIs_use() == 2) {
                                datas.add(ylist.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        if (!isRefresh) {
                            // A failed load-more steps the page back so the same page is requested again.
                            vo.setPage(vo.page-1);
                        }
                    }
                } else if (!isRefresh) {
                    // A failed load-more steps the page back so the same page is requested again.
                    vo.setPage(vo.page-1);
                }
            }
        });
    }

}
