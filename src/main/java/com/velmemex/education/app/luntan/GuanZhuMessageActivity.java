/*
 * Lists follow notifications for the current user, requested in pages from
 * "getnreadMessageListPage" with status "4". onCreate builds a CommonAdapter bound to the datas
 * list, wires swipe refresh and infinite scroll, and then loads page 1. Both triggers set
 * isRefresh and the page in vo before calling getdatas. The callback either clears datas and
 * refills it or appends to it, then notifies the adapter, and steps the page back when a load-more
 * fails. Tapping any row opens MyFansActivity, and back returns result code 2.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.DianZanMessage;
import com.velmemex.education.app.luntan.vo.MessageDianZanVo;
import com.velmemex.education.app.user.activity.MyFansActivity;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;
import com.velmemex.education.view.dialog.Loading;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注的消息
 */
public class GuanZhuMessageActivity extends BackBaseNativeActivity {
    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<DianZanMessage> adapter;
    /**
     * Shared with the adapter by reference, so changes to this list show up after
     * notifyDataSetChanged.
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
        setHeaderTitle("关注");
        srl_refresh = getView(R.id.srl_refresh);
        rv_list = getView(R.id.rv_list);
        layoutManager = new LinearLayoutManager(GuanZhuMessageActivity.this);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);
        adapter = new CommonAdapter<DianZanMessage>(GuanZhuMessageActivity.this, R.layout.item_dianzan_message, datas) {
            @Override
            protected void convert(ViewHolder holder, DianZanMessage message, int position) {
                ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                TextView tv_content = (TextView) holder.getConvertView().findViewById(R.id.tv_content);
                // With no avatar, any pending Glide load on the recycled view is cleared before
                // the default is set, so an old avatar cannot land on the row later.
                if (!TextUtils.isEmpty(message.getAvatar())) {
                    ImageLoader.with(GuanZhuMessageActivity.this).load(message.getAvatar()).into(iv_avatar);
                } else {
                    Glide.with(GuanZhuMessageActivity.this).clear(iv_avatar);
                    iv_avatar.setImageResource(R.mipmap.default_avatar);
                }
                // A null nickname falls back to a fixed placeholder name, so the length below is
                // never taken on null.
                String nickname = message.getNickname() == null ? "匿名用户" : message.getNickname();
                SpannableString styledText = new SpannableString("“" + nickname + "”" + "关注了你");
                // The span covers the opening quote, the nickname and the closing quote: for a
                // 3-character nickname it runs from 0 to 5 and leaves the trailing text uncolored.
                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#66C6FF")), 0, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Only status 4 sets the text; rows with any other status keep whatever tv_content
                // already shows.
                if (message.getStatus() == 4) {
                    tv_content.setText(styledText);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row opens the same fans screen; nothing from the message is passed
                        // along.
                        Intent intent = new Intent(GuanZhuMessageActivity.this, MyFansActivity.class);
                        startActivity(intent);
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);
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
                // Load-more is blocked only while the adapter's loading flag is set; onLoadMore
                // sets the flag and the callback clears it.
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
        // The request parameters are filled in after the listeners are attached but before the
        // first request, which asks for page 1.
        vo.setUserId(API.getUserId());
        vo.setStatus("4");
        vo.setPage(1);
        getdatas();
    }


    private void getdatas() {
        // The loading dialog is shown on each request and dismissed first thing in the callback.
        Loading.getInstance().onStar(GuanZhuMessageActivity.this);
        API.request("getnreadMessageListPage", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                Loading.getInstance().dismiss(GuanZhuMessageActivity.this);
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                // A failed load-more steps the page back so the next scroll asks for the same page
                // again, e.g. page 3 fails and the page returns to 2.
                if (data == null && !isRefresh) {
                    vo.setPage(vo.page - 1);
                }
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(data);
                        // The messages are the top-level data array; any parse error goes to the
                        // catch below, which also steps a load-more page back.
                        JSONArray dianZanMessages = jsonObject.getJSONArray("data");
                        Type type = new TypeToken<List<DianZanMessage>>() {
                        }.getType();
                        List<DianZanMessage> list = gson.fromJson(dianZanMessages.toString(), type);
                        // A refresh clears the list only once the response has arrived, so the old
                        // rows stay visible while waiting.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        if (!isRefresh) {
                            vo.setPage(vo.page - 1);
                        }
                    }
                }
            }
        });
    }


    @Override
    public void back(View view) {
        // Result code 2 is set before the base class handles the back action.
        setResult(2);
        super.back(view);
    }
}
