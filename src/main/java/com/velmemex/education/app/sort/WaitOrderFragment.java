/*
 * Shows a paged list of orders fetched with order type 2. Each row is labelled as awaiting payment
 * and has a cancel button and a pay button. onViewCreated sets up the list, the adapter and a
 * shared OrderVo, then getdatas(1) fetches page 1. Each type 1 reply triggers a type 2 request for
 * the same page, and both results are appended to one list. Pull-to-refresh and a confirmed
 * cancellation both reset to page 1 and reload with clearing, while scrolling near the end appends
 * the next page. getdatas marks the adapter as loading before each request, and the reply clears
 * that mark.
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
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.ResponseVo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WaitOrderFragment extends BaseFragment {
    private Context context;
    private SwipeRefreshLayout sfl_all_order;
    private RecyclerView rv_all_order;
    private CommonAdapter adapter;
    /**
     * True initially and after a refresh or cancellation, which makes a type 1 request clear the
     * list; onLoadMore sets it false so the next page is appended.
     */
    private boolean isRefresh=true;
    /**
     * True until the first type 1 reply parses. While it is true, every getdatas call clears the
     * list and isDataLoading reports loading, which holds back paging.
     */
    private boolean isFristLoading=true;
    /**
     * The adapter is bound to this list, so it is cleared and extended in place and never
     * replaced.
     */
    private List<Order> datas = new ArrayList<>();
    /**
     * Shared by every request: page, page size and user come from onViewCreated, and getdatas
     * overwrites type and order type before each call.
     */
    private OrderVo vo = new OrderVo();
    /**
     * Stores both strings in the arguments bundle under param1 and param2 before the fragment is
     * attached.
     */
    public static BaseFragment newInstance(String param1,String param2){
        WaitOrderFragment fragment = new WaitOrderFragment();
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
          // Each bind strikes through the list price, shows the discount price twice, makes both
          // action views visible and attaches fresh listeners that capture this row's order.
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
                  tv_pay_status.setText("待支付");
                tv_cancel_order.setVisibility(View.VISIBLE);
                tv_pay_start.setVisibility(View.VISIBLE);
                tv_pay_start.setText("立即支付");
                // The image load runs only for a non-empty thumbnail URL, with a placeholder, an
                // error drawable, a centre crop and corners rounded with radius 8.
                if (!TextUtils.isEmpty(order.getProductThumb())) {
                    RequestOptions options = new RequestOptions();
                    options.placeholder(R.drawable.d_act)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(context.getApplicationContext(), 8));
                    Glide.with(mContext.getApplicationContext()).load(order.getProductThumb()).apply(options).into(iv_class_img);
               }
                // The dialog receives the context cast to MyOrderActivity, so this fragment must
                // be hosted by that activity or the tap throws ClassCastException. Only a true
                // answer leads to cancelOrder.
                tv_cancel_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConfirmUI.showConfirm((MyOrderActivity)context, "", "确定取消该订单吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean b) {
                                if (b) {
                                    cancelOrder(order.getOrderId());
                                }
                            }
                        });
                    }
                });
                // The pay screen gets gradeTypeId as productId when that is non-empty and the
                // product id otherwise, plus this row's price, name, discount price and thumbnail.
                tv_pay_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(context,AddStduyToPayActivity.class);
                        if (!TextUtils.isEmpty(order.getGradeTypeId())){
                            intent.putExtra("productId",order.getGradeTypeId());
                        }else {
                            intent.putExtra("productId",order.getProductId());
                        }
                        intent.putExtra("Price",order.getPrice());
                        intent.putExtra("productName",order.getProductName());
                        intent.putExtra("discountPrice",order.getDiscountPrice());
                        intent.putExtra("productThumb",order.getProductThumb());
                        startActivity(intent);

                    }
                });


             }
        };
        rv_all_order.setAdapter(adapter);
        // Paging starts at page 1 with 15 orders per request; the user id is fixed here for every
        // later request.
        vo.setPage(1);
        vo.setPageSize(15);
        vo.setUserId(API.getUserId());
        datas.clear();
        getdatas(1);
        // Refresh sets isRefresh and page 1 so that getdatas(1) clears the list before the new
        // first page arrives.
        sfl_all_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                XLog.e("WaitOrderFragment  onRefresh----");
                sfl_all_order.setRefreshing(true);
                isRefresh=true;
                vo.setPage(1);
                getdatas(1);
            }
        });
        rv_all_order.addOnScrollListener(new InfiniteScrollListener(manager,new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // During the first fetch this always reports loading, so no next page is requested
                // until page 1 has arrived. After that, the adapter flag raised in getdatas and
                // cleared in each reply decides.
                if (isFristLoading){
                    return true;
                }
                return adapter.getLoading();

            }
        }) {
            @Override
            public void onLoadMore() {
                XLog.e("WaitOrderFragment  onLoadMore----");
                // Example: on page 1, page becomes 2, and with isRefresh false and the first load
                // done, getdatas(1) appends page 2's type 1 orders and then its type 2 orders
                // without clearing.
                vo.setPage(vo.getPage()+1);
                isRefresh=false;
                getdatas(1);
               }
        });



    }
    /**
     * Sends goCloseOrder with the order id. When the reply parses to a ResponseVo, its msg is
     * shown after a fixed prefix whatever the outcome, and the list is reloaded from page 1 with
     * clearing. A null reply, a null parse result or a parse error leaves the list untouched.
     */
    private void cancelOrder(String orderId) {
        Map<String,String> params=new HashMap<>();
        params.put("orderId",orderId);
        API.request("goCloseOrder", params, new com.velmemex.education.utils.MCallback<String>() {
            @Override
            public void callback(String json) {
                if (json!=null){
                    try{
                        ResponseVo responseVo = new Gson().fromJson(json, ResponseVo.class);
                        if (responseVo !=null){
                            MToast.t("取消订单"+ responseVo.msg);
                            XLog.e("取消订单--------");
                            isRefresh=true;
                            vo.setPage(1);
                            getdatas(1);
                        }
                    }catch (Exception e){
                        XLog.e(e);
                    }
                }

            }
        });
    }

    /**
     * Clears the list when the first load has not finished or when a type 1 request follows a
     * refresh. It then sets type and order type 2 on the shared vo, marks the adapter as loading
     * and requests getMyOrderList.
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
        XLog.e("WaitOrderFragment  isRefresh-------"+isRefresh);
        XLog.e("WaitOrderFragment  page-------"+vo.getPage());
        XLog.e("WaitOrderFragment  pageSize-------"+vo.getPageSize());
        XLog.e("WaitOrderFragment  type1-------"+type);
        vo.setType(type+"");
        vo.setOrderType(2+"");
        // Raising the flag for every request also blocks paging during refreshes, cancellation
        // reloads and chained type 2 requests until their reply arrives.
        adapter.setIsLoading(true);
        API.request("getMyOrderList", vo, new MCallback<String>() {
            @Override
            public void callback(String json) {
                // Every reply, including a null one, stops the spinner and lowers the loading flag
                // before any parsing, so paging can resume once the first load has finished.
                sfl_all_order.setRefreshing(false);
                adapter.setIsLoading(false);
                if (json!=null){
                    XLog.e("wait getMyOrderList----",json);

                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Order>>(){}.getType();
                        JSONObject jsonObject=new JSONObject(json);
                        // Orders are read from data.orderList. A missing key or bad JSON lands in
                        // the catch, which logs it and skips both the chained type 2 request and
                        // the notify, although the list may already have been cleared.
                        jsonObject=jsonObject.getJSONObject("data");
                        String  orderList = jsonObject.getJSONArray("orderList").toString();
                        List<Order> datas1 = gson.fromJson(orderList, listType);
                        datas.addAll(datas1);
                        // a type 1 request is followed by a type 2 request
                        if (type!=2){
                            // Clearing the flag before the chained call matters: otherwise
                            // getdatas(2) would see isFristLoading and erase the type 1 rows just
                            // appended.
                            isFristLoading=false;
                            getdatas(2);
                        }


                        // The notify runs after the type 2 request has been sent, so the type 1
                        // rows show without waiting for that second reply.
                        adapter.notifyDataSetChanged();


                    } catch (Exception e) {
                        XLog.e(e);
                    }

                }else {
                    // With no response body nothing is parsed or notified, and a type 2 request is
                    // issued only after a type 1 request. If isFristLoading is still true, that
                    // request clears the list first.
                    if (type!=2){
                        getdatas(2);
                    }
                }

            }
        });
    }
}
