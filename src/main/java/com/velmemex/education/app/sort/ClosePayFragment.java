/*
 * Lists orders of order type "4" in a pull-to-refresh RecyclerView paged 15 at a time, labels
 * every row as a closed trade, and lets each row be deleted after a confirmation dialog.
 * getdatas(1) appends the type-1 page and then calls getdatas(2) for the same page. isRefresh
 * decides whether the list is wiped first, and isFristLoading blocks scroll paging until the first
 * response. Deleting posts goDelOrder and, once its reply parses, reloads from page 1. The host
 * activity must be a MyOrderActivity, because the delete confirmation casts the context to it.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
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

public class ClosePayFragment extends BaseFragment {
    private Context context;
    private SwipeRefreshLayout sfl_all_order;
    private RecyclerView rv_all_order;
    private CommonAdapter adapter;
    /**
     * Rows rendered by the adapter by reference; only getdatas changes it, appending pages or
     * clearing on first load and refresh.
     */
    private List<Order> datas = new ArrayList<>();
    private boolean isRefresh = true;
    private boolean isFristLoading = true;
    /**
     * Shared query body; orderType is set to "4" inside getdatas on every call rather than here,
     * and type is rewritten on each call.
     */
    private OrderVo vo = new OrderVo();

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new ClosePayFragment();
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
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on updates.
        rv_all_order.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_all_order.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<Order>(context, R.layout.item_all_order_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, Order o, int position) {
                ImageView iv_class_img = (ImageView) holder.getConvertView().findViewById(R.id.iv_class_img);

                TextView tv_class_name = (TextView) holder.getConvertView().findViewById(R.id.tv_class_name);
                TextView tv_class_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_price);
                TextView tv_class_oringle_price = (TextView) holder.getConvertView().findViewById(R.id.tv_class_oringle_price);
                tv_class_oringle_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                // Original price is struck through; both fields below show the discounted price
                // instead.
                tv_class_oringle_price.setText("¥" + o.getPrice());
                TextView tv_shifu_price = (TextView) holder.getConvertView().findViewById(R.id.tv_shifu_price);
                TextView tv_pay_status = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_status);

                TextView tv_cancel_order = (TextView) holder.getConvertView().findViewById(R.id.tv_cancel_order);
                TextView tv_pay_start = (TextView) holder.getConvertView().findViewById(R.id.tv_pay_start);
                TextView tv_create_order_time = (TextView) holder.getConvertView().findViewById(R.id.tv_create_order_time);
                TextView tv_order_tn = (TextView) holder.getConvertView().findViewById(R.id.tv_order_tn);

                tv_class_name.setText(o.getProductName());
                tv_class_price.setText("¥" + o.getDiscountPrice());
                tv_shifu_price.setText("¥" + o.getDiscountPrice());
                tv_create_order_time.setText(o.getCreateTime());
                tv_order_tn.setText(o.getSerialNumber());
                // Status is never read here. Every row gets the closed text and only the delete
                // button.
                tv_pay_status.setText("关闭交易");
                tv_cancel_order.setVisibility(View.INVISIBLE);
                // The pay button is reused as the delete button, and the cancel button stays
                // hidden on every row.
                tv_pay_start.setVisibility(View.VISIBLE);

                tv_pay_start.setText("删除订单");

                if (!TextUtils.isEmpty(o.getProductThumb())) {
                    // Glide shows a placeholder while loading and an error image on failure,
                    // caches all versions on disk and applies a GlideRoundTransform built with 8
                    // after centerCrop; rows with an empty thumbnail URL skip the load.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.placeholder(R.drawable.d_act)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideRoundTransform(ClosePayFragment.this.context.getApplicationContext(), 8));
                    // Bound to the application context, so the load is not tied to this fragment's
                    // lifecycle.
                    Glide.with(ClosePayFragment.this.context.getApplicationContext()).load(o.getProductThumb()).apply(requestOptions).into(iv_class_img);
                }

                tv_pay_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast throws unless the host is a MyOrderActivity; only a true answer
                        // from the dialog sends the delete request.
                        ConfirmUI.showConfirm((MyOrderActivity) ClosePayFragment.this.context, "", "确定要删除该订单吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean callback) {
                                if (callback)
                                    deleteOrder(o.getOrderId());
                            }
                        });
                    }
                });

            }
        };
        rv_all_order.setAdapter(adapter);
        // No orderType is set here, because getdatas writes it on each call.
        vo.setPage(1);
        vo.setPageSize(15);
        vo.setUserId(API.getUserId());
        // isFristLoading and isRefresh are both still true, so getdatas(1) clears and notifies
        // again before requesting.
        datas.clear();
        getdatas(1);

        sfl_all_order.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                XLog.e("ClosePayFragment  onRefresh----");
                sfl_all_order.setRefreshing(true);
                // Refresh resets both page and page size and sets isRefresh so the type-1 call
                // empties the list first; the response callback stops the spinner.
                isRefresh = true;
                vo.setPage(1);
                vo.setPageSize(15);
                getdatas(1);
            }
        });

        rv_all_order.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Paging reports busy until the first page has parsed, then follows the adapter's
                // loading flag.
                if (ClosePayFragment.this.isFristLoading) return true;
                else return ClosePayFragment.this.adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                XLog.e("ClosePayFragment  onLoadMore----");
                // E.g. page 3 becomes 4; with isRefresh false, the type-1 and type-2 results for
                // page 4 are appended to the existing rows.
                vo.setPage(vo.page + 1);
                isRefresh = false;
                getdatas(1);
            }
        });
    }

    /**
     * Posts the order id as a map to goDelOrder; when the reply parses into a ResponseVo, its
     * message is toasted and the list reloads from page 1 without checking any success field.
     */
    private void deleteOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        API.request("goDelOrder", map, new MCallback<String>() {
            @Override
            public void callback(String msg) {
                if (msg != null) {
                    try {
                        Gson gson = new Gson();
                        // This local vo shadows the query field, hence the qualified
                        // ClosePayFragment.this.vo below.
                        ResponseVo vo = gson.fromJson(msg, ResponseVo.class);
                        if (vo != null) {
                            MToast.t(vo.msg);
                            // Reloads instead of removing the row locally, so the list reflects
                            // the server after the delete; a null reply or a parse error skips
                            // both the message and the reload.
                            isRefresh = true;
                            ClosePayFragment.this.vo.setPage(1);
                            getdatas(1);
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });

    }

    /**
     * Fetches one page for the given type (1 or 2), appends it, and after a type-1 reply chains
     * type 2 for the same page.
     */
    private void getdatas(int type) {
        // On the first load the adapter is notified straight after clearing.
        if (isFristLoading) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        // Only type-1 calls clear on refresh, so the chained type-2 results are appended after
        // type 1.
        if (type == 1 && isRefresh) {
            datas.clear();
            adapter.notifyDataSetChanged();
        }
        XLog.e("ClosePayFragment  isRefresh-------" + isRefresh);
        XLog.e("ClosePayFragment  page-------" + vo.getPage());
        XLog.e("ClosePayFragment  pageSize-------" + vo.getPageSize());
        XLog.e("ClosePayFragment  type1-------" + type);
        vo.setType(String.valueOf(type));
        vo.setOrderType(String.valueOf(4));
        // Busy flag keeps scroll paging off until the reply arrives.
        adapter.setIsLoading(true);
        API.request("getMyOrderList", vo, new MCallback<String>() {
            @Override
            public void callback(String msg) {
                // Loading state ends before parsing, so a failed or null reply still stops the
                // spinner.
                sfl_all_order.setRefreshing(false);
                adapter.setIsLoading(false);
                if (msg != null) {
                    XLog.e("closeorder getMyOrderList----", msg);
                    try {
                        Gson gson = new Gson();
                        Type listType = new TypeToken<List<Order>>() {
                        }.getType();

                        JSONObject jo = new JSONObject(msg);
                        // Orders are read from data.orderList; a missing key throws and is only
                        // logged below.
                        List<Order> list = gson.fromJson(jo.getJSONObject("data").getJSONArray("orderList").toString(), listType);
                        datas.addAll(list);
                        if (type != 2) {
                            // Set before the chained call so getdatas(2) does not clear the type-1
                            // rows just appended.
                            isFristLoading = false;
                            getdatas(2);
                        }
                        // Runs after the chained type-2 call has been issued and shows the rows
                        // added so far.
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
            }
        });
    }
}
