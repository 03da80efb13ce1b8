/*
 * Shows the accounts the signed-in user follows as a paged, pull-to-refresh list, and lets the
 * user unfollow one after confirming. An AttentionVo request object holds the user id, page and
 * page size. onCreate starts it at page 1 with 10 rows, pull-to-refresh resets it to page 1, and
 * the scroll listener's onLoadMore moves it to the next page. The isRefresh flag is set before
 * each getdata call and tells the shared callback whether to replace or append rows in datas, the
 * list the adapter displays. An unfollow goes through canFocus, which removes the row, lowers the
 * cached count and broadcasts the change.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.user.activity.model.AttentionObject;
import com.velmemex.education.app.user.activity.vo.AttentionVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.ConfirmUI;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyAttentionActivity extends BackBaseNativeActivity {
    private final String TAG = this.getClass().getSimpleName();
    private SwipeRefreshLayout srl_refresh;
    private CommonAdapter<AttentionObject> adapter;
    private RecyclerView rv_list;
    private LinearLayoutManager layoutManager;
    /**
     * The adapter was built with this exact list, so getdata and canFocus only change it in place
     * and then call notifyDataSetChanged; assigning a new list would leave the adapter showing the
     * old one.
     */
    private List<AttentionObject> datas = new ArrayList<>();
    /**
     * True for the first load and for pull-to-refresh, false for a scroll-triggered page. The
     * callback reads it to choose between replacing and appending, and to decide whether to roll
     * back the page number.
     */
    private boolean isRefresh = true;
    /**
     * Parameters for getfocusLists. Its page field is the last page requested: it goes up by one
     * per load-more and back down by one when that load fails.
     */
    AttentionVo vo = new AttentionVo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);

        initView();
        layoutManager = new LinearLayoutManager(this);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<AttentionObject>(this, R.layout.item_my_attention, datas) {
            @Override
            protected void convert(ViewHolder holder, final AttentionObject o, final int position) {
                ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                ImageView iv_v = (ImageView) holder.getConvertView().findViewById(R.id.iv_v);
                TextView tv_name = (TextView) holder.getConvertView().findViewById(R.id.tv_name);
                TextView tv_decriable = (TextView) holder.getConvertView().findViewById(R.id.tv_decriable);
                TextView tv_attention = (TextView) holder.getConvertView().findViewById(R.id.tv_attention);

                tv_name.setText(o.getRealname());
                tv_decriable.setText(o.getAutograph());
                // With an avatar URL, Glide loads it cropped to a circle. Otherwise any pending
                // Glide load on the recycled view is cleared first, so a late image for an earlier
                // row cannot overwrite the default head image.
                if (!TextUtils.isEmpty(o.getAvatar())) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getApplicationContext()).load(o.getAvatar()).apply(options).into(iv_avatar);
                } else {
                    Glide.with(getApplicationContext()).clear(iv_avatar);
                    iv_avatar.setImageResource(R.mipmap.ic_head);
                }

                // The badge iv_v is hidden only for user_type 1 and shown for every other value.
                if (o.getUser_type() == 1) {
                    iv_v.setVisibility(View.GONE);
                } else {
                    iv_v.setVisibility(View.VISIBLE);
                }

                tv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only a true answer from the confirmation calls canFocus, with the
                        // followed account's bid and the row position captured when the row was
                        // bound.
                        ConfirmUI.showConfirm(MyAttentionActivity.this, "", "确定不关注此人了吗？", new MCallback<Boolean>() {
                            @Override
                            public void callback(Boolean value) {
                                if (value) {
                                    canFocus(o.getBid(), position);
                                }
                            }
                        });
                    }
                });
            }
        };


        rv_list.setAdapter(adapter);


        // The next result will replace the list, starting again from page 1.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                vo.setPage(1);
                getdata();
            }
        });

        // isDataLoading reports the adapter's loading flag. onLoadMore sets that flag and
        // getdata's callback clears it, so it stays true while a page request is pending.
        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager,
                new DataLoadingSubject() {
                    @Override
                    public boolean isDataLoading() {
                        return adapter.getLoading();
                    }
                }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // For example, page 2 becomes 3 before the request; if that request fails, getdata
                // puts it back to 2.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdata();
            }
        });

        // First load: page 1 of 10 rows for the current user. isRefresh still holds its initial
        // true, so the result fills the empty list.
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        vo.setPageSize(10);
        getdata();
    }

    /**
     * Sends getFocusUser with type 0 for the signed-in user and the target bid. On a non-null
     * response it removes the row at position, lowers the cached fans_count by one (for example
     * "12" becomes "11") and sends ACTION_UPDATE_USER_GUANZHU_NUM locally. A null response changes
     * nothing.
     */
    private void canFocus(int bid, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", API.getUserId());
        params.put("coverUserId", bid + "");
        params.put("type", "0");
        API.request("getFocusUser", params, new MCallback<String>() {
            @Override
            public void callback(String value) {
                if (value != null) {
                    datas.remove(position);
                    adapter.notifyDataSetChanged();

                    // 更新某人的关注数
                    Cache.user.setFans_count(String.valueOf(Integer.parseInt(Cache.user.getFans_count()) - 1));
                    Intent intent = new Intent("ACTION_UPDATE_USER_GUANZHU_NUM");
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            }
        });
    }

    /**
     * Requests one page with vo and parses the response object's data array into AttentionObject
     * rows. The spinner and the adapter loading flag are cleared before anything else, so they
     * reset whether the request succeeds or fails.
     */
    private void getdata() {
        API.request("getfocusLists", vo, new MCallback<String>() {
            @Override
            public void callback(String value) {
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (value != null) {
                    try {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<AttentionObject>>() {
                        }.getType();
                        List<AttentionObject> newData = gson.fromJson(new JSONObject(value).getJSONArray("data").toString(), type);
                        Log.d(TAG, "callback: gzcounts : "+newData.size());
                        // A refresh clears the list first so older pages are dropped; a load-more
                        // adds the new rows after the existing ones.
                        if (isRefresh) {
                            datas.clear();
                            datas.addAll(newData);
                        } else {
                            datas.addAll(newData);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A parse failure, like a null response below, undoes the load-more
                        // increment, so the next scroll asks for the same page again; a refresh
                        // stays on page 1.
                        XLog.e(e);
                        if (!isRefresh) vo.setPage(vo.page - 1);
                    }
                } else if (!isRefresh) {
                    vo.setPage(vo.page - 1);
                }
            }
        });
    }

    /**
     * Finds the views that onCreate configures next, so it must run before the RecyclerView and
     * the refresh layout are used.
     */
    private void initView() {
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));
        srl_refresh = getView(R.id.srl_refresh);
        rv_list = getView(R.id.rv_list);

        setHeaderTitle("我的关注");
    }
}
