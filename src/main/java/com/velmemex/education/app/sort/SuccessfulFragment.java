/*
 * Shows a paged list of orders fetched with order type 3. Each row carries a fixed status label
 * and a button that opens OrderCommentActivity for that row's product. onViewCreated builds the
 * list, the adapter and the shared OrderVo query, then calls getdatas(1). Pull-to-refresh resets
 * to page 1, and scrolling near the end moves to the next page. Each successful type 1 reply
 * triggers a type 2 request for the same page, so a page is two replies appended in turn. The
 * isRefresh and isFristLoading fields decide when getdatas clears the list before requesting.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.sort.model.Order;
import com.velmemex.education.app.sort.vo.OrderVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SuccessfulFragment extends BaseFragment {
    private Context context;
    private SwipeRefreshLayout sfl_all_order;
    private RecyclerView rv_all_order;
    /**
     * The adapter is built over this list, and getdatas clears it and appends to it in place, so
     * each change must be followed by a notify call.
     */
    private List<Order> datas = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * True on first load and after a pull-to-refresh, which makes a type 1 request clear the list;
     * onLoadMore sets it false so the next page is appended instead.
     */
    private boolean isRefresh=true;
    /**
     * Stays true until the first type 1 reply parses. While it is true, getdatas clears the list
     * and isDataLoading reports loading, so the scroll listener cannot request more pages.
     */
    private boolean isFristLoading=true;
    /**
     * One request object serves every call: page, page size and user are set in onViewCreated, and
     * getdatas overwrites type and order type before each request, so the page number carries over
     * between calls.
     */
    private OrderVo vo = new OrderVo();
    public static BaseFragment newInstance(String param1,String param2){
        SuccessfulFragment fragment = new SuccessfulFragment();
        Bundle bundle=new Bundle();
        bundle.putString("param1",param1);
        bundle.putString("param2",param2);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_order_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        sfl_all_order = (SwipeRefreshLayout) view.findViewById(R.id.sfl_all_order);
        rv_all_order = (RecyclerView) view.findViewById(R.id.rv_all_order);
        rv_all_order.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_all_order.setLayoutManager(manager);
        // Each bind draws the list price struck through, shows the discount price in two views,
        // hides the cancel view and relabels the second button as the review action.
        adapter=new CommonAdapter<Order>(context, R.layout.item_all_order_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final Order order, int position) {
                ImageView iv_class_img = (ImageView) holder.getConvertView().findViewById(R.id.iv_class_img);
                TextView tv_class_name = (TextView) holder.getConvertView().findViewById(R.id.tv_class_name);
                TextView tv_class_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_price);
                TextView tv_class_oringle_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_oringle_price);
                tv_class_oringle_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tv_class_oringle_price.setText("¥"+order.getPrice());
                TextView tv_shifu_price = (TextView) holder.getConvertView().findViewById(R.id.tv_shifu_price);
                TextView tv_pay_status = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_status);
                TextView tv_cancel_order = (TextView) holder.getConvertView().findViewById(R.id.tv_cancel_order);
                TextView tv_pay_start = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_start);
                TextView tv_create_order_time = (TextView) holder.getConvertView().findViewById(R.id.tv_create_order_time);
                TextView tv_order_tn = (TextView) holder.getConvertView().findViewById(R.id.tv_order_tn);
                tv_class_name.setText(order.getProductName());
                tv_class_price.setText("¥"+order.getDiscountPrice());
                tv_shifu_price.setText("¥"+order.getDiscountPrice());
                tv_create_order_time.setText(order.getCreateTime());
                tv_order_tn.setText(order.getSerialNumber());
                tv_pay_status.setText("交易成功");
                tv_cancel_order.setVisibility(View.INVISIBLE);
                tv_pay_start.setVisibility(View.VISIBLE);
                tv_pay_start.setText("立即评价");
                // A new listener is set on every bind, so it captures the order that this holder
                // currently shows.
                tv_pay_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context, OrderCommentActivity.class);
                        intent.putExtra("productId",order.getProductId());
                        startActivity(intent);
                    }
                });
                // The thumbnail is requested only when a URL is present; the options give a
                // placeholder while loading, an error drawable on failure, a centre crop and
                // corners rounded with radius 8.
                if (!TextUtils.isEmpty(order.getProductThumb())) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.d_act)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(context.getApplicationContext(), 8));
                    Glide.with(mContext.getApplicationContext()).load(order.getProductThumb()).apply(options).into(iv_class_img);
                }


            }
        };
        rv_all_order.setAdapter(adapter);
        // Paging starts at page 1 with 15 orders per request; refresh resets the page to 1 and
        // onLoadMore increments it.
        vo.setPage(1);
        vo.setPageSize(15);
        vo.setUserId(API.getUserId());
        datas.clear();
          getdatas(1);
        // Setting isRefresh with page 1 makes the following type 1 request clear the list before
        // the reload.
        sfl_all_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                sfl_all_order.setRefreshing(true);
                isRefresh=true;
                vo.setPage(1);
                getdatas(1);
            }
        });
        rv_all_order.addOnScrollListener(new InfiniteScrollListener(manager,new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Reporting loading during the first fetch stops the scroll listener from asking
                // for page 2 before page 1 has arrived. After that, the adapter flag set in
                // onLoadMore and cleared in the reply gates further pages.
                if (isFristLoading){
                    return true;
                }
                return adapter.getLoading();

            }
        }) {
            @Override
            public void onLoadMore() {
                // Example: with page 1 shown, page becomes 2, and with both flags false
                // getdatas(1) clears nothing, so page 2's type 1 orders and then its type 2 orders
                // are appended.
                vo.setPage(vo.getPage()+1);
                adapter.setIsLoading(true);
                isRefresh=false;
                getdatas(1);
            }
        });


    }

    /**
     * Sends one getMyOrderList request for the given type using the shared vo. A type 1 request
     * after a refresh clears the list first; a type 2 request clears it only if isFristLoading is
     * still true.
     */
    private void getdatas(final int type) {


        if (isFristLoading){
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        if (1==type&&isRefresh){
            datas.clear();
            adapter.notifyDataSetChanged();

        }
        vo.setType(type+"");
        vo.setOrderType(3+"");

        API.request("getMyOrderList", vo, new MCallback<String>() {
            @Override
            public void callback(String json) {
                // The spinner and the adapter's loading flag are reset on every reply, including a
                // null one, before any parsing.
                sfl_all_order.setRefreshing(false);
                adapter.setIsLoading(false);
                if (json!=null){


                    try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<Order>>(){}.getType();
                    JSONObject jsonObject=new JSONObject(json);
                    // Orders are expected under data.orderList. A missing key or bad JSON throws
                    // into the catch below, which logs it and skips both the chained type 2
                    // request and the adapter update.
                    jsonObject=jsonObject.getJSONObject("data");
                        String  orderList = jsonObject.getJSONArray("orderList").toString();
                        List<Order> datas1 = gson.fromJson(orderList, listType);
                        datas.addAll(datas1);
                        // a type 1 request is followed by a type 2 request
                        if (type!=2){
                            // The flag must be cleared before the chained call; otherwise
                            // getdatas(2) would see isFristLoading and wipe the rows just
                            // appended.
                            isFristLoading=false;
                            getdatas(2);
                        }


                    adapter.notifyDataSetChanged();


                } catch (Exception e) {
                    XLog.e(e);
                }

        }

    }
});
    }
}
