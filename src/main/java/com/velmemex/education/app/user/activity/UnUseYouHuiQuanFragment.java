/*
 * Lists the user's unused coupons, loaded page by page from the "getuserCoupon" request. vo
 * carries the user id and the page number; swipe-to-refresh resets it to page 1 and scrolling near
 * the end asks for the next page. isRefresh, set before each request, tells the shared callback
 * whether to replace or append. The adapter's loading flag is set before a load-more and cleared
 * in the callback, and the scroll listener reads it to avoid overlapping loads. Each response's
 * "data" array is parsed into YouHQ items and only those with is_use equal to 0 are kept.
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
import android.text.Spanned;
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

import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link UnUseYouHuiQuanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UnUseYouHuiQuanFragment extends BaseFragment {
    private Context context;
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    private LinearLayoutManager manager;
    private CommonAdapter<YouHQ> adapter;
    /**
     * Starts true so the first load replaces the list; each trigger sets it before calling
     * getdata.
     */
    private boolean isRefresh = true;
    /**
     * Backing list handed to the adapter and mutated in place; notifyDataSetChanged must follow
     * each change.
     */
    private List<YouHQ> datas = new ArrayList<>();
    /**
     * Request body reused across calls; its page field is the only paging state.
     */
    private YouHqVo vo = new YouHqVo();

    public UnUseYouHuiQuanFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings under the keys "param1" and "param2" in the arguments bundle.
     */
    public static UnUseYouHuiQuanFragment newInstance(String param1, String param2) {
        UnUseYouHuiQuanFragment fragment = new UnUseYouHuiQuanFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured here and used later for the layout manager and adapter.
        context=getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_unuse_youhui_quan, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        srl_refresh = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        manager = new LinearLayoutManager(context);
        rv_list.setLayoutManager(manager);
        rv_list.setHasFixedSize(true);
        adapter = new CommonAdapter<YouHQ>(context,R.layout.item_you_hui_quan_unuse,datas) {
            @Override
            protected void convert(ViewHolder holder, YouHQ data, int position) {
                TextView tv_amount = (TextView) holder.getConvertView().findViewById(R.id.tv_amount);
                TextView tv_full_amount = (TextView) holder.getConvertView().findViewById(R.id.tv_full_amount);
                TextView tv_coupons_name = (TextView) holder.getConvertView().findViewById(R.id.tv_coupons_name);
                TextView tv_youxiao_time_content = (TextView) holder.getConvertView().findViewById(R.id.tv_youxiao_time_content);
                TextView tv_status = (TextView) holder.getConvertView().findViewById(R.id.tv_status);
                tv_status.setText("未使用");
                // The span covers only character 0, the yen sign, so an amount of 20 gives "¥20"
                // with just the sign drawn at 40 pixels.
                Spannable span = new SpannableString("\u00a5"+String.valueOf(data.getAmount()));
                span.setSpan(new AbsoluteSizeSpan(40), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                tv_amount.setText(span);
                tv_full_amount.setText("满"+String.valueOf(data.getFull_amount())+"可用");
                tv_coupons_name.setText(data.getCoupons_name());

                // Start and end arrive as strings of epoch seconds; times 1000 gives milliseconds,
                // so "10" becomes 10000. A non-numeric value makes Long.parseLong throw during
                // binding.
                String start=data.getStart_time();
                String end=data.getEnd_time();
                Date date=new Date();
                // One Date is reused for both ends, formatted as year.month.day and joined with a
                // hyphen.
                SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
                date.setTime(Long.parseLong(start)*1000);
                start=format.format(date);
                date.setTime(Long.parseLong(end)*1000);
                end=format.format(date);

                tv_youxiao_time_content.setText(start+"-"+end);
            }
        };
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                vo.setPage(1);
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });
        // The loading check reads the adapter flag, which onLoadMore sets and the response
        // callback clears.
        InfiniteScrollListener listener = new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // Reads the public page field directly and writes through the setter; the callback
                // steps it back on failure.
                vo.setPage(vo.page+1);
                adapter.setIsLoading(true);
                getdata();
            }
        };
        rv_list.addOnScrollListener(listener);
        // User id is set once; later requests change only the page.
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        getdata();
    }
    private void getdata(){
        API.request("getuserCoupon", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                // Both spinner and loading flag are cleared before parsing, so a failed response
                // still re-enables refresh and load-more.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        Type coupons = new TypeToken<List<YouHQ>>() {}.getType();
                        JSONObject obj = new JSONObject(s);
                        // A missing "data" key makes getJSONArray throw and lands in the catch
                        // block.
                        List<YouHQ> youHQS = gson.fromJson(obj.getJSONArray("data").toString(), coupons);
                        // Only a refresh clears the list; a load-more appends to what is already
                        // shown.
                        if(isRefresh){
                            datas.clear();
                        }
                        // Used coupons are dropped here, so a page holding only used ones adds
                        // nothing yet still advances the page.
                        for (int i = 0; i < youHQS.size(); i++) {
                            if (youHQS.get(i).getIs_use() == 0) {
                                datas.add(youHQS.get(i));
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
