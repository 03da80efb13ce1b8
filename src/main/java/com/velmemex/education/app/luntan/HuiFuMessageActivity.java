/*
 * Lists comment and reply notifications for the current user, requested in pages from
 * "getnreadMessageListPage" with status "2,5". onCreate builds a CommonAdapter over datas, wires
 * swipe refresh and infinite scroll, and loads page 1. Each trigger sets isRefresh and the page in
 * vo before getdatas runs. The callback replaces or appends datas and rolls the page back when a
 * load-more fails. Rows with status 2 and 5 get different texts, tapping a row opens
 * TopicDetailActivity for that message's tid, and back returns result code 3.
 */
package com.velmemex.education.app.luntan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.DianZanMessage;
import com.velmemex.education.app.luntan.vo.MessageDianZanVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideCircleTransform;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.Loading;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 回复的消息
 */
public class HuiFuMessageActivity extends BackBaseNativeActivity {
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<DianZanMessage> adapter;
    /**
     * Shared with the adapter by reference; changes appear after notifyDataSetChanged.
     */
    private List<DianZanMessage> datas = new ArrayList<>();
    /**
     * True makes the next response replace datas; false appends it.
     */
    private boolean isRefresh = true;
    private MessageDianZanVo vo = new MessageDianZanVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianzan_message);
        setHeaderTitle("回复");
        srl_refresh = getView(R.id.srl_refresh);
        rv_list = getView(R.id.rv_list);
        layoutManager = new LinearLayoutManager(HuiFuMessageActivity.this);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);
        adapter = new CommonAdapter<DianZanMessage>(HuiFuMessageActivity.this, R.layout.item_dianzan_message, datas) {
            @Override
            protected void convert(ViewHolder holder, DianZanMessage message, int position) {
                ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                TextView tv_content = (TextView) holder.getConvertView().findViewById(R.id.tv_content);
                // The view is reset to the default avatar before any load, so a recycled row never
                // shows the previous item's picture, and rows without an avatar keep the default.
                Glide.with(getApplicationContext()).clear(iv_avatar);
                iv_avatar.setImageResource(R.mipmap.default_avatar);
                if (!TextUtils.isEmpty(message.getAvatar())) {
                    // Circle crop, center crop and GlideCircleTransform are all set here;
                    // ic_default shows while loading and display_error on failure, and every disk
                    // cache strategy is enabled.
                    RequestOptions po = RequestOptions.circleCropTransform();
                    po = po.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getApplicationContext()));
                    Glide.with(getApplicationContext())
                            .load(message.getAvatar())
                            .apply(po)
                            .into(iv_avatar);
                }
                // A null nickname falls back to a fixed placeholder name, so the span length below
                // never reads null.
                String nickname = message.getNickname() == null ? "匿名用户" : message.getNickname();
                // Status 2 and status 5 each build their own text with the same span rule: for a
                // 3-character nickname, characters 0 to 5, the quoted name, are colored. Any other
                // status leaves tv_content unchanged.
                if (message.getStatus() == 2) {
                    SpannableString styledText = new SpannableString("“" + nickname + "”" + "评论了你的帖子");
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#66C6FF")), 0, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(styledText);
                }
                if (message.getStatus() == 5) {
                    SpannableString styledText = new SpannableString("“" + nickname + "”" + "回复了你");
                    styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#66C6FF")), 0, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_content.setText(styledText);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HuiFuMessageActivity.this, TopicDetailActivity.class);
                        // Passes the message's tid as "topicId" so the detail screen opens the
                        // topic this notification refers to.
                        intent.putExtra("topicId", message.getTid());
                        startActivity(intent);
                    }
                });
            }
        };
        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                vo.setPage(1);
                getdatas();
            }
        });
        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Load-more stays blocked while the adapter's loading flag is set; onLoadMore sets
                // it and the callback clears it.
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdatas();
            }
        });
        // The adapter is attached after the listeners; the scroll listener reads the adapter
        // field, which was already assigned above.
        rv_list.setAdapter(adapter);
        vo.setUserId(API.getUserId());
        // Both statuses are requested in one call as a comma-separated value.
        vo.setStatus("2,5");
        vo.setPage(1);
        getdatas();
    }


    private void getdatas() {
        // The loading dialog is shown on each request and dismissed first in the callback.
        Loading.getInstance().onStar(HuiFuMessageActivity.this);
        API.request("getnreadMessageListPage", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                Loading.getInstance().dismiss(HuiFuMessageActivity.this);
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray dianZanMessages = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<List<DianZanMessage>>() {
                        }.getType();
                        List<DianZanMessage> list = gson.fromJson(dianZanMessages.toString(), type);
                        // A refresh clears only once the response arrives, so old rows stay
                        // visible until then.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        // Only a load-more is rolled back, e.g. a failed page 3 returns the page
                        // to 2 so the next scroll retries page 3.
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


    @Override
    public void back(View view) {
        // Result code 3 is set before the base class handles the back action.
        setResult(3);
        super.back(view);
    }
}
