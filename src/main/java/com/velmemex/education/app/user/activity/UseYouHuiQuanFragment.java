/*
 * Shows a pull-to-refresh, endlessly scrolling list of the current user's entries from the
 * "getuserCoupon" request, keeping only those whose getIs_use() is 1. onViewCreated wires the
 * adapter, the refresh listener and the scroll listener, then loads page 1. Every load goes
 * through getdata, which shows the loading dialog, posts vo and, in the callback, parses the
 * "data" array into datas, the list the adapter renders. The isRefresh field and vo's page are
 * shared by the listeners and the callback: refresh resets to page 1 and replaces the rows, while
 * load-more advances the page and appends.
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
import com.velmemex.education.App;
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
import com.velmemex.education.view.dialog.Loading;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UseYouHuiQuanFragment extends BaseFragment {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private CommonAdapter<YouHQ> adapter;
    private LinearLayoutManager manager;
    /**
     * getdata changes this list in place and then calls notifyDataSetChanged on the adapter built
     * from it.
     */
    private List<YouHQ> datas = new ArrayList<>();

    private Context context;

    /**
     * Read by the callback when the response arrives, not when the request is sent. True makes the
     * response replace datas; false makes it append and allows the page rollback.
     */
    private boolean isRefresh = true;
    /**
     * Request body for every call; it holds the user id set once in onViewCreated and the page
     * number changed by the listeners and the callback.
     */
    private YouHqVo vo = new YouHqVo();


    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    public UseYouHuiQuanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment UseYouHuiQuanFragment.
     */
    public static UseYouHuiQuanFragment newInstance(String param1, String param2) {
        UseYouHuiQuanFragment fragment = new UseYouHuiQuanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Activity context cached for the layout manager and adapter; onCreate runs before
        // onViewCreated, so it is set when they are built.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_use_youhui_quan, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        manager = new LinearLayoutManager(context);
        rv_list.setLayoutManager(manager);
        rv_list.setHasFixedSize(true);

        adapter = new CommonAdapter<YouHQ>(context, R.layout.item_you_hui_quan_used_and_expired, datas) {
            @Override
            protected void convert(ViewHolder viewHolder, YouHQ item, int position) {
                TextView tv_amount = viewHolder.getConvertView().findViewById(R.id.tv_amount);
                TextView tv_full_amount = viewHolder.getConvertView().findViewById(R.id.tv_full_amount);
                TextView tv_coupons_name = viewHolder.getConvertView().findViewById(R.id.tv_coupons_name);
                TextView tv_youxiao_time_content = viewHolder.getConvertView().findViewById(R.id.tv_youxiao_time_content);
                TextView tv_status = viewHolder.getConvertView().findViewById(R.id.tv_status);

                tv_status.setText("已使用");

                // Prefixes the amount with the currency sign and enlarges only that first
                // character: for an amount of 50 the text is "¥50", and the 30px span covers index
                // 0 to 1, the sign alone.
                String content = "¥" + String.valueOf(item.getAmount());
                Spannable spannable = new SpannableString(content);
                spannable.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_amount.setText(spannable);
                tv_full_amount.setText("满" + String.valueOf(item.getFull_amount()) + "可用");
                tv_coupons_name.setText(item.getCoupons_name());
                String start_time = item.getStart_time();
                String end_time = item.getEnd_time();
                String startTimeStr = "";
                String endTimeStr = "";

                // times are given in seconds
                Date date = new Date();
                // Both times must be numeric strings of seconds; Long.parseLong throws on anything
                // else, including null or empty text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

                // Seconds are scaled to the milliseconds Date expects, so "1700000000" becomes
                // 1700000000000 before formatting; one Date object is reused for both ends.
                date.setTime(Long.parseLong(start_time) * 1000);
                startTimeStr = sdf.format(date);
                date.setTime(Long.parseLong(end_time) * 1000);
                endTimeStr = sdf.format(date);
                // The validity range is shown as start and end joined by a hyphen, each formatted
                // as yyyy.MM.dd.
                tv_youxiao_time_content.setText(startTimeStr + "-" + endTimeStr);

            }
        };
        rv_list.setAdapter(adapter);

        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks the next response as a replacement and restarts from page 1, so the
                // callback clears the old rows.
                isRefresh = true;
                vo.setPage(1);
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });

        // The adapter's loading flag is reported as the loading state; onLoadMore sets it and the
        // callback clears it.
        rv_list.addOnScrollListener(new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page advances before the request; the callback steps it back if the response
                // is null or fails to parse.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdata();
            }
        });

        // The user id is fixed for this view; the first load acts as a refresh because isRefresh
        // starts true.
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        getdata();

    }

    private void getdata() {
        // The loading dialog is started through the app handler and dismissed the same way at the
        // end of the callback, whatever the outcome.
        App.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Loading.getInstance().onStar(getActivity());
            }
        });
        API.request("getuserCoupon", vo, new MCallback<String>() {
            @Override
            public void callback(String o) {
                // Both indicators are reset first, so they clear even when the response is null or
                // fails to parse.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                // Set only after rows have been added; it decides below whether the page step is
                // undone.
                boolean loaded = false;
                if (o != null) {
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<YouHQ>>() {}.getType();
                        // Only the "data" array of the JSON object is handed to Gson as a list. A
                        // missing key or malformed text throws and is logged by the catch, leaving
                        // datas unchanged.
                        List<YouHQ> dd = gson.fromJson(new JSONObject(o).getJSONArray("data").toString(), listType);
                        // A refresh clears only after a successful parse, so a failed refresh
                        // keeps the old rows visible.
                        if (isRefresh) {
                            datas.clear();
                        }
                        // keep only the used coupons
                        for (int i = 0; i < dd.size(); i++) {
                            // A page of 20 with 5 entries marked 1 adds 5 rows; a page with none
                            // adds nothing but still counts as loaded.
                            if (dd.get(i).getIs_use() == 1) {
                                datas.add(dd.get(i));
                            }
                        }
                        adapter.notifyDataSetChanged();
                        loaded = true;
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
                // Example: load-more moved the page from 2 to 3 and the response was null, so the
                // page returns to 2 and the next scroll asks for 3 again. A failed refresh leaves
                // the page at 1.
                if (!loaded && !isRefresh) {
                    vo.setPage(vo.page - 1);
                }

                App.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        Loading.getInstance().dismiss(getActivity());
                    }
                });
            }
        });
    }

}
