/*
 * Lists the orders of order type "1" for the user from API.getUserId() in a pull-to-refresh
 * RecyclerView, paged 15 at a time, and sets each row's label and buttons from its status and
 * close flag. onViewCreated builds the adapter over the shared datas list, fills the OrderVo query
 * and calls getdatas(1). Each successful type-1 response appends its orderList and then chains
 * getdatas(2) for the same page, so a page shows type-1 orders followed by type-2 orders. Swipe
 * refresh restarts at page 1 and clears the list, while reaching the list end advances the page
 * and appends. isFristLoading and the adapter's loading flag keep scroll paging off until the
 * first response arrives and while a request is out.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.sort.model.Order;
import com.velmemex.education.app.sort.vo.OrderVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AllApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllOrderFragment extends BaseFragment {

    Context context;
    private SwipeRefreshLayout sfl_all_order;
    private RecyclerView rv_all_order;
    CommonAdapter adapter;
    /**
     * Backing list the adapter renders by reference; getdatas clears and appends to it and the
     * cancel callback removes from it, so every change must be followed by an adapter notify.
     */
    List<Order> datas = new ArrayList<>();

    /**
     * True when the next type-1 request should empty the list first (initial load and swipe
     * refresh); false after a load-more, so results are appended.
     */
    private boolean isRefresh = true;
    /**
     * Stays true until the first response parses; while true, isDataLoading reports busy, so
     * scroll paging cannot fire before page 1 has arrived.
     */
    private boolean isFristLoading = true;
    /**
     * Request body for getMyOrderList, reused across calls; page, pageSize, userId and orderType
     * are set in onViewCreated, and type is rewritten on every getdatas call.
     */
    private OrderVo vo = new OrderVo();

    /**
     * Puts both strings into the arguments Bundle under "param1" and "param2"; nothing in this
     * class reads them back.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new AllOrderFragment();

        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();

        sfl_all_order = (SwipeRefreshLayout) view.findViewById(R.id.sfl_all_order);
        rv_all_order = (RecyclerView) view.findViewById(R.id.rv_all_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_all_order.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<Order>(context, R.layout.item_all_order_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, Order order, int position) {

                ImageView iv_class_img = (ImageView) holder.getConvertView().findViewById(R.id.iv_class_img);

                TextView tv_class_name = (TextView) holder.getConvertView().findViewById(R.id.tv_class_name);
                TextView tv_class_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_price);
                TextView tv_class_oringle_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_oringle_price);
                tv_class_oringle_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                // The crossed-out field shows getPrice, while the two fields below both show
                // getDiscountPrice as the current and paid amount.
                tv_class_oringle_price.setText("¥" + order.getPrice());
                TextView tv_shifu_price = (TextView) holder.getConvertView().findViewById(R.id.tv_shifu_price);
                TextView tv_pay_status = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_status);

                TextView tv_cancel_order = (TextView) holder.getConvertView().findViewById(R.id.tv_cancel_order);
                TextView tv_pay_start = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_start);
                TextView tv_create_order_time = (TextView) holder.getConvertView().findViewById(R.id.tv_create_order_time);
                TextView tv_order_tn = (TextView) holder.getConvertView().findViewById(R.id.tv_order_tn);

                tv_class_name.setText(order.getProductName());
                tv_class_price.setText("¥" + order.getDiscountPrice());
                tv_shifu_price.setText("¥" + order.getDiscountPrice());
                tv_create_order_time.setText(order.getCreateTime());
                tv_order_tn.setText(order.getSerialNumber());

                // Status "1" offers a review button and status "2" offers cancel plus pay; any
                // other status falls through to the close-flag checks below.
                if (order.getStatus().equals("1")) {
                    tv_pay_status.setText("交易完成");
                    tv_cancel_order.setVisibility(View.INVISIBLE);
                    tv_pay_start.setVisibility(View.VISIBLE);
                    tv_pay_start.setText("立即评价");
                    tv_pay_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the product id is passed to the review screen.
                            Intent intent = new Intent(AllOrderFragment.this.context, OrderCommentActivity.class);
                            intent.putExtra("productId", order.getProductId());
                            startActivity(intent);
                        }
                    });
                } else if (order.getStatus().equals("2")) {//还没有支付
                    tv_pay_status.setText("待支付");
                    tv_cancel_order.setVisibility(View.VISIBLE);
                    tv_pay_start.setVisibility(View.VISIBLE);
                    tv_pay_start.setText("立即支付");
                    tv_pay_start.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MToast.t("立即支付");
                            Intent intent = new Intent(AllOrderFragment.this.context, AddStduyToPayActivity.class);
                            // The payment screen gets gradeTypeId under the "productId" key when
                            // it is non-empty, otherwise the real product id, plus the prices,
                            // name and thumbnail.
                            if (!TextUtils.isEmpty(order.getGradeTypeId())) {
                                intent.putExtra("productId", order.getGradeTypeId());
                            } else {
                                intent.putExtra("productId", order.getProductId());
                            }
                            intent.putExtra("Price", order.getPrice());
                            intent.putExtra("productName", order.getProductName());
                            intent.putExtra("discountPrice", order.getDiscountPrice());
                            intent.putExtra("productThumb", order.getProductThumb());
                            startActivity(intent);
                        }
                    });
                } else if (order.getIsClose().equals("0")) {
                    tv_pay_status.setText("交易未关闭");
                    tv_cancel_order.setVisibility(View.INVISIBLE);
                    tv_pay_start.setVisibility(View.INVISIBLE);
                }

                // Runs after the status branch, so a closed order wins: status "2" with isClose
                // "1" first gets the pay label and buttons, then is relabelled closed with both
                // buttons hidden.
                if (order.getIsClose().equals("1")) {//关闭交易
                    tv_pay_status.setText("关闭交易");
                    tv_cancel_order.setVisibility(View.INVISIBLE);
                    tv_pay_start.setVisibility(View.INVISIBLE);
                }

                if (!TextUtils.isEmpty(order.getProductThumb()))
                    ImageLoader.with(AllOrderFragment.this.getContext()).load(order.getProductThumb()).into(iv_class_img);

                // Bound on every row, but the cancel button is visible only for status "2"; the
                // request is composed with RxUtil.io2main before subscribing.
                tv_cancel_order.setOnClickListener(v -> {
                    AllApi.ALL_API.cancelOrder(order.getOrderId())
                            .compose(RxUtil.io2main())
                            .subscribe(new SimpleObserver<XResponse>() {
                                @Override
                                public void onNext_(XResponse xResponse) {
                                    if (xResponse.isSuccess()) {
                                        MToast.t("订单关闭成功");
                                        // On success the row is dropped locally without
                                        // refetching; the contains check skips the remove and
                                        // notify if the order is no longer in the list.
                                        if (AllOrderFragment.this.datas.contains(order)) {
                                            AllOrderFragment.this.datas.remove(order);
                                            adapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        MToast.t(xResponse.getMsg());
                                    }
                                }
                            });
                });
            }
        };
        rv_all_order.setAdapter(adapter);
        // Initial query is page 1, 15 per page, the current user and order type "1"; these fields
        // persist, and later calls change only page and type.
        vo.setPage(1);
        vo.setPageSize(15);
        vo.setUserId(API.getUserId());
        vo.setOrderType(String.valueOf(1));
        // isFristLoading is still true, so getdatas(1) clears again and, with isRefresh true,
        // notifies the adapter before requesting.
        datas.clear();
        getdatas(1);

        // Sets isRefresh so the next type-1 call empties the list, and restarts from page 1; the
        // spinner is switched off in the response callback.
        sfl_all_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                XLog.e("AllOrderFragment  onRefresh----");
                sfl_all_order.setRefreshing(true);
                isRefresh = true;
                vo.setPage(1);
                getdatas(1);
            }
        });

        // The DataLoadingSubject reports busy while isFristLoading is true and otherwise returns
        // the adapter's loading flag, which getdatas sets around each request.
        rv_all_order.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                if (AllOrderFragment.this.isFristLoading) return true;
                else return AllOrderFragment.this.adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                XLog.e("AllOrderFragment  onLoadMore----");
                // Advances the shared page, e.g. from 1 to 2, and clears isRefresh so getdatas(1)
                // appends the page-2 type-1 orders, then the page-2 type-2 orders, after the
                // existing rows.
                vo.setPage(vo.page + 1);
                isRefresh = false;
                getdatas(1);
            }
        });
    }

    /**
     * Requests one page of getMyOrderList for the given type (1 or 2) with the shared vo, appends
     * the parsed orders, and after a type-1 response calls itself with 2 for the same page.
     */
    private void getdatas(int type) {
        // Clears without notifying; this is true only before the first successful response.
        if (isFristLoading) {
            datas.clear();
        }
        // Only a type-1 call may wipe the list, so the chained type-2 call always appends to what
        // type 1 just added.
        if (type == 1 && isRefresh) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        vo.setType(String.valueOf(type));
        // Marks the adapter busy so scroll paging stays off until the callback clears the flag.
        adapter.setIsLoading(true);
        API.request("getMyOrderList", vo, new MCallback<String>() {
            @Override
            public void callback(String msg) {
                // Spinner and busy flag are reset before parsing, so a null reply or a parse
                // failure still ends the loading state, though any clearing done above is not
                // undone.
                sfl_all_order.setRefreshing(false);
                adapter.setIsLoading(false);
                if (msg != null) {
                    XLog.e("allorder getMyOrderList----", msg);
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Order>>() {
                        }.getType();

                        JSONObject jo = new JSONObject(msg);
                        // Expects the orders at data.orderList; a missing key or malformed JSON
                        // throws and is caught below, so nothing is appended for that call.
                        List<Order> list = gson.fromJson(jo.getJSONObject("data").getJSONArray("orderList").toString(), listType);
                        datas.addAll(list);
                        if (type != 2) {
                            // Cleared before the chained call so that getdatas(2) skips the
                            // first-load clear and keeps the type-1 rows.
                            isFristLoading = false;
                            getdatas(2);
                        }
                        // Runs after the chained getdatas(2) has been issued and shows the rows
                        // appended so far.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        // Failures are only logged; the user sees no message.
                        XLog.e(e);
                    }
                }
            }
        });
    }

}
