/*
 * Lists the courses of one category, with pull-to-refresh and paged loading on scroll.
 * onViewCreated builds the adapter, wires a refresh listener that resets to page 1 and an
 * InfiniteScrollListener that advances the page, then issues the first request using the category
 * id from the "param2" argument. Every load goes through getdata, which posts the shared SortVo to
 * "getCateProductList". Depending on the isRefresh flag captured when the request starts, it
 * either replaces or extends datas. Tapping a row opens SortItemClassDetailActivity2 for that
 * product.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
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
import com.velmemex.education.app.sort.vo.SortVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.vo.NewPublicClass;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 分类下要课程
 */
public class CourseSameFragment extends BaseFragment {
    /**
     * Request parameters shared by the initial load, refresh and load-more. page holds the page
     * most recently requested, and getdata's callback steps it back when a load-more fails.
     */
    private SortVo vo = new SortVo();
    private CommonAdapter<NewPublicClass> adapter;
    private List<NewPublicClass> datas = new ArrayList<>();
    private RecyclerView rv_list;
    private SwipeRefreshLayout srl_refresh;
    private Context context;
    /**
     * Set true for the initial load and for refresh, false for load-more. getdata copies it at
     * call time to choose between clear-and-fill and append.
     */
    private boolean isRefresh = true;
    /**
     * Category id read from "param2"; a refresh writes it into vo again.
     */
    private String itemId;

    public CourseSameFragment() {

    }

    public static CourseSameFragment newInstance(String param1, String param2) {
        CourseSameFragment fragment = new CourseSameFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_same_course, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        srl_refresh = view.findViewById(R.id.srl_refresh);
        rv_list = view.findViewById(R.id.rv_list);
        rv_list.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rv_list.setLayoutManager(manager);
        adapter = new CommonAdapter<NewPublicClass>(context, R.layout.item_coruse, datas) {
            @Override
            protected void convert(ViewHolder holder, final NewPublicClass course, int position) {
                ImageView iv_course_img = (ImageView) holder.getConvertView().findViewById(R.id.iv_course_img);
                TextView tv_course_name = (TextView) holder.getConvertView().findViewById(R.id.tv_course_name);
                TextView tv_all_num_course = (TextView) holder.getConvertView().findViewById(R.id.tv_all_num_course);
                TextView tv_percent_good_comment = (TextView) holder.getConvertView().findViewById(R.id.tv_percent_good_comment);
                TextView tv_price = (TextView) holder.getConvertView().findViewById(R.id.tv_price1);
                // For praise 98 the text is "98%好评", which has length 5. The span then runs from 0
                // to 2, coloring only "98" and leaving the three-character suffix "%好评" plain.
                SpannableString spannableString = new SpannableString(course.getPraise() + "%好评");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FF892E"));
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_percent_good_comment.setText(spannableString);
                // The discount is shown only when it is present and parses above zero. Null, "0",
                // a negative value or non-numeric text falls back to the regular price.
                if (isPositivePrice(course.getDiscountPrice())) {
                    tv_price.setText(String.format("折扣价 ¥%s", course.getDiscountPrice()));
                } else {
                    tv_price.setText(String.format("¥%s", course.getPrice()));
                }
                // For 12 lessons the text is "共12节课", which has length 5. The span from 1 to 3
                // colors just "12", skipping the leading "共" and the trailing "节课".
                SpannableString sp = new SpannableString("共" + course.getLessonNum() + "节课");
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#FF892E"));
                sp.setSpan(foregroundColorSpan1, 1, sp.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_all_num_course.setText(sp);
                tv_course_name.setText(course.getProductName());
                // Center-crops and then rounds the corners by 12 pixels; ic_default shows while
                // the image loads and display_error shows if loading fails.
                RequestOptions options = new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(12))
                        .placeholder(R.mipmap.ic_default)//设置占位图。
                        .error(R.drawable.display_error)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context.getApplicationContext())
                        .load(course.getProductThumb())
                        .apply(options)
                        .into(iv_course_img);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the detail screen for this product, passing its id and thumbnail
                        // URL as extras.
                        Intent intent = new Intent(context, SortItemClassDetailActivity2.class);
                        intent.putExtra("productId", course.getProductId());
                        intent.putExtra("productThumb", course.getProductThumb());
                        startActivity(intent);
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 with 10 items for the current category, so
                // any page count built up by earlier load-more calls is discarded.
                vo.setPage(1);
                vo.setPageSize(10);
                vo.setItemId(itemId);
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                getdata();
            }

        });
        rv_list.addOnScrollListener(new InfiniteScrollListener(manager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Reports the adapter's loading flag so the scroll listener can tell whether a
                // page is already in flight; getdata clears the flag in every callback.
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // For example, after the first page vo.page is 1 and this requests page 2. If that
                // request fails, the callback restores page 1, so the next scroll asks for page 2
                // again.
                vo.setPage(vo.page + 1);
                vo.setPageSize(10);
                isRefresh = false;
                // Marked as loading before the request goes out; the callback resets the flag
                // whether the request succeeds or fails.
                adapter.setIsLoading(true);
                getdata();
            }
        });
        // itemId has to be read before the first getdata, because it is placed into vo for that
        // request. isHasCate is 0 here, whereas CoursesActivity sends 1 to the same endpoint and
        // reads cateList.
        itemId = getArguments().getString("param2");
        vo.setPage(1);
        vo.setPageSize(10);
        vo.setIsHasCate(0);
        vo.setItemId(itemId);
        getdata();
    }

    private void getdata() {
        // Copies the flag into a final local so the callback sees the mode that was in effect when
        // this request was issued, even if a later refresh or load-more changes isRefresh before
        // the response arrives.
        final boolean refresh = isRefresh;
        API.request("getCateProductList", vo, new MCallback<String>() {
            @Override
            public void callback(String result) {
                // Both the refresh spinner and the adapter's loading flag are cleared first, on
                // every response including null and malformed ones, so neither gesture stays
                // blocked.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (result != null) {
                    try {
                        Gson gson = new Gson();
                        // Expects data.productList in the response. A missing key or a non-JSON
                        // body throws into the catch below.
                        JSONObject jsonObject = new JSONObject(result).getJSONObject("data");
                        Type type = new TypeToken<List<NewPublicClass>>() {
                        }.getType();
                        List<NewPublicClass> list = gson.fromJson(jsonObject.getJSONArray("productList").toString(), type);
                        if (refresh) {
                            datas.clear();
                            datas.addAll(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            datas.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        XLog.e(e);
                        // Only a failed load-more rolls back the page counter. A failed refresh
                        // leaves page at 1 and keeps the rows already shown.
                        if (!refresh) {
                            vo.setPage(vo.page - 1);
                        }
                    }
                } else if (!refresh) {
                    // A null response is treated like a parse failure: a load-more gives back its
                    // page number.
                    vo.setPage(vo.page - 1);
                }
            }
        });
    }

    /**
     * Parses with Float.valueOf and catches NumberFormatException, so unparsable text counts as
     * not positive instead of breaking the row bind; for example, "19.9" gives true.
     */
    private static boolean isPositivePrice(String value) {
        try {
            return value != null && Float.valueOf(value) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
