/*
 * Shows the users who follow the signed-in user as a paged, pull-to-refresh list, with a button on
 * each row to follow or unfollow that user. Paging runs through an AttentionVo holding the user
 * id, page and page size. onCreate loads page 1 of 10 rows, pull-to-refresh resets it to page 1,
 * and the scroll listener's onLoadMore requests the next page. The isRefresh flag tells getdata's
 * callback whether to replace or append rows in datas. The row button calls upAttention, which
 * sends the request, flips the row's is_focus state and label, adjusts the cached count and
 * broadcasts the change.
 */
package com.velmemex.education.app.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyFansActivity extends BackBaseNativeActivity {
    private SwipeRefreshLayout srl_refresh;
    private CommonAdapter<AttentionObject> adapter;
    private RecyclerView rv_list;
    private LinearLayoutManager layoutManager;
    /**
     * The same list object the adapter was built with. It is only changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<AttentionObject> datas = new ArrayList<>();
    /**
     * Set by whichever action started the pending getdata call: true for the first load and
     * pull-to-refresh, false for a load-more.
     */
    private boolean isRefresh = true;
    /**
     * Paging state for getmyfocusLists. page is raised before a load-more request and lowered
     * again if that request fails.
     */
    private AttentionVo vo = new AttentionVo();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);

        initView();
        layoutManager = new LinearLayoutManager(this);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<AttentionObject>(this, R.layout.item_my_attention, datas) {
            @Override
            protected void convert(ViewHolder holder, final AttentionObject o, int position) {
                ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                ImageView iv_v = (ImageView) holder.getConvertView().findViewById(R.id.iv_v);
                TextView tv_name = (TextView) holder.getConvertView().findViewById(R.id.tv_name);
                TextView tv_decriable = (TextView) holder.getConvertView().findViewById(R.id.tv_decriable);
                // Declared final so the click listener can pass this exact TextView to
                // upAttention, which restyles it directly instead of rebinding the row.
                final TextView tv_attention = (TextView) holder.getConvertView().findViewById(R.id.tv_attention);

                tv_name.setText(o.getRealname());
                tv_decriable.setText(o.getAutograph());
                // A recycled row with no avatar clears any pending Glide load before showing the
                // default head, so an earlier row's image cannot arrive later and overwrite it.
                if(!TextUtils.isEmpty(o.getAvatar())) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    Glide.with(getApplicationContext()).load(o.getAvatar()).apply(options).into(iv_avatar);
                } else {
                    Glide.with(getApplicationContext()).clear(iv_avatar);
                    iv_avatar.setImageResource(R.mipmap.ic_head);
                }
                if(o.getUser_type() == 1){
                    iv_v.setVisibility(View.GONE);
                }else{
                    iv_v.setVisibility(View.VISIBLE);
                }
                // is_focus 0 shows the orange "+ 关注" label; any other value shows the grey "已关注"
                // label. These are the same two styles that upAttention switches between.
                if(o.getIs_focus() == 0) {
                    tv_attention.setText("+ 关注");
                    tv_attention.setTextColor(Color.parseColor("#ff7212"));
                }else{
                    tv_attention.setText("已关注");
                    tv_attention.setTextColor(Color.parseColor("#999999"));
                }

                tv_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row's fid is sent as coverUserId. The object o is passed as well so
                        // upAttention can read and update its is_focus.
                        upAttention(API.getUserId(), o.getFid(), o, tv_attention);
                    }
                });
            }
        };

        rv_list.setAdapter(adapter);

        // Restarts from page 1 and marks the next result as a replacement for the list.
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                vo.setPage(1);
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                getdata();
            }
        });

        // The loading flag returned here is set in onLoadMore and cleared in getdata's callback,
        // so it stays true while a page request is pending.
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
                // For example, page 4 becomes 5 before the request; if that request fails, the
                // callback lowers it back to 4.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdata();
            }
        });

        // First load: page 1 of 10 rows for the current user. isRefresh starts true, so the result
        // fills the empty list.
        vo.setPage(1);
        vo.setPageSize(10);
        vo.setUserId(API.getUserId());
        getdata();
    }

    /**
     * Toggles the follow state of one row. The same is_focus test chooses the request type before
     * the call and the branch after it, so is_focus, the label and the color stay in step. A null
     * response leaves the row and the count unchanged.
     */
    private void upAttention(String userid, int bid, final AttentionObject o, final TextView tv_attention) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userid);
        params.put("coverUserId", bid + "");
        // type 1 follows (the row shows "+ 关注") and 0 unfollows; the callback then flips the row.
        params.put("type", o.getIs_focus() == 0 ? "1" : "0");
        API.request("getFocusUser", params, new MCallback<String>() {
            @Override
            public void callback(String value) {
                if (value != null) {
                    // The state before the request decides the branch: 0 becomes 1 with grey
                    // "已关注", and any other value becomes 0 with orange "+ 关注".
                    if (o.getIs_focus() == 0) {
                        o.setIs_focus(1);
                        tv_attention.setText("已关注");
                        tv_attention.setTextColor(Color.parseColor("#999999"));

                    } else {
                        o.setIs_focus(0);
                        tv_attention.setText("+ 关注");
                        tv_attention.setTextColor(Color.parseColor("#ff7212"));
                    }
                    // The cached follow count changes with it, as MyAttentionActivity does on unfollow.
                    Cache.user.setFans_count(String.valueOf(Integer.parseInt(Cache.user.getFans_count()) + (o.getIs_focus() == 1 ? 1 : -1)));
                    // is_focus has already been flipped at this point, so 1 means a follow was
                    // added: a cached "7" becomes "8", while an unfollow makes it "6". The
                    // broadcast then announces the new count under ACTION_UPDATE_USER_GUANZHU_NUM.
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("ACTION_UPDATE_USER_GUANZHU_NUM"));
                }
            }
        });
    }

    /**
     * Requests one page of followers with vo and parses the data array of the JSON response into
     * AttentionObject rows. The spinner and the adapter loading flag are cleared first, so neither
     * stays on after a failure.
     */
    private void getdata() {
        API.request("getmyfocusLists", vo, new MCallback<String>() {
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
                        // A refresh drops the old pages before adding the new rows; a load-more
                        // appends after the rows already shown.
                        if (isRefresh) {
                            datas.clear();
                            datas.addAll(newData);
                        } else {
                            datas.addAll(newData);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A parse failure, like a null response below, undoes the load-more
                        // increment, so the next scroll retries the same page; a refresh keeps
                        // page 1.
                        XLog.e(e);
                        if (!isRefresh) {
                            vo.setPage(vo.page - 1);
                        }
                    }
                } else if (!isRefresh) {
                    vo.setPage(vo.page - 1);
                }
            }
        });
    }

    /**
     * Finds the views that onCreate configures next and sets the white header and the title, so it
     * must run before the list and the refresh layout are set up.
     */
    private void initView() {
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));
        srl_refresh = getView(R.id.srl_refresh);
        rv_list = getView(R.id.rv_list);

        setHeaderTitle("我的粉丝");
    }
}
