/*
 * Lists the current user's like notifications, for likes on their posts and on their comments,
 * with pull-to-refresh and page-by-page loading on scroll. onCreate wires the row adapter, the
 * swipe listener and an infinite-scroll listener, then fetches page 1. Both listeners only adjust
 * vo.page and the isRefresh flag before calling getdatas, whose callback uses isRefresh to either
 * replace or extend datas and moves the page back when a later page fails. Tapping a row opens the
 * liked topic, and leaving through back sets result code 1.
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
 * @dest 点赞消息记录
 */
public class DianZanMessageActivity extends BackBaseNativeActivity {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_list;
    private LinearLayoutManager layoutManager;

    private List<DianZanMessage> datas = new ArrayList<>();
    private CommonAdapter<DianZanMessage> adapter;
    /**
     * Set by whichever action issued the latest request: true for the first load and swipe
     * refresh, where the callback replaces datas, false for load-more, where it appends.
     */
    private boolean isRefresh = true;
    /**
     * Holds the paging state: page is advanced before a load-more request and moved back if that
     * request fails.
     */
    private MessageDianZanVo vo = new MessageDianZanVo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianzan_message);
        setHeaderTitle("点赞");

        srl_refresh = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        rv_list = (RecyclerView) getView(R.id.rv_list);
        layoutManager = new LinearLayoutManager(this);
        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(layoutManager);

        adapter = new CommonAdapter<DianZanMessage>(this, R.layout.item_dianzan_message, datas) {
            @Override
            protected void convert(ViewHolder holder, final DianZanMessage dianZanMessage, int position) {
                ImageView iv_avatar = (ImageView) holder.getConvertView().findViewById(R.id.iv_avatar);
                TextView tv_title = (TextView) holder.getConvertView().findViewById(R.id.tv_content);




                // A recycled row may still hold or be loading the previous user's avatar, so the
                // pending load is cleared and the default image is set first; rows with an empty
                // avatar keep the default.
                Glide.with(getApplicationContext()).clear(iv_avatar);
                iv_avatar.setImageResource(R.mipmap.default_avatar);
                if (!TextUtils.isEmpty(dianZanMessage.getAvatar())) {
                    RequestOptions options = RequestOptions.circleCropTransform();
                    options = options.placeholder(R.mipmap.ic_default)
                            .centerCrop()
                            .error(R.drawable.display_error)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .transform(new GlideCircleTransform(getApplicationContext()));
                    Glide.with(getApplicationContext()).load(dianZanMessage.getAvatar())
                            .apply(options)
                            .into(iv_avatar);




                }


                String nickname;
                // Only a null nickname falls back to "匿名用户"; an empty string is shown as it is.
                if(dianZanMessage.getNickname() == null){



                    nickname = "匿名用户";
                }else {



                    nickname = dianZanMessage.getNickname();
                }
                // Status 1 gets the post wording and status 3 the comment wording; these are the
                // two statuses requested through setStatus("1,3") in onCreate.
                if (dianZanMessage.getStatus() == 1) {
                    SpannableString spanableInfo = new SpannableString("“" + nickname + "”点赞了你的帖子");
                    // The coloured span covers the opening quote, the nickname and the closing
                    // quote, hence the 2 added to the length: for nickname "Amy" it runs from 0 to
                    // 5, colouring “Amy” and leaving 点赞了你的帖子 in the default colour.
                    spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#66C6FF")), 0, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title.setText(spanableInfo);
                }
                if (dianZanMessage.getStatus() == 3) {
                    SpannableString spanableInfo = new SpannableString("“" + nickname + "”点赞了你的评论");
                    spanableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#66C6FF")), 0, 2 + nickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    tv_title.setText(spanableInfo);
                }


                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(DianZanMessageActivity.this, TopicDetailActivity.class);
                        intent.putExtra("topicId", dianZanMessage.getTid());
                        startActivity(intent);
                    }
                });
            }
        };

        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts at page 1 and marks the request as a refresh so the
                // callback clears the old rows before adding the new ones.
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                vo.setPage(1);
                getdatas();
            }
        });
        // Exposes the adapter's loading flag, set in onLoadMore and cleared in the getdatas
        // callback, so the scroll listener can tell that a page request is still pending.
        DataLoadingSubject dataLoadingSubject = new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        };
        rv_list.addOnScrollListener(new InfiniteScrollListener(layoutManager, dataLoadingSubject) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page moves forward before the request: after the first load vo.page is 1,
                // scrolling to the end asks for 2, and if that fails the callback sets it back to
                // 1 so the next scroll retries page 2.
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdatas();
            }
        });

        rv_list.setAdapter(adapter);

        vo.setUserId(API.getUserId());
        vo.setStatus("1,3");
        vo.setPage(1);
        getdatas();
    }


    /**
     * Shows the loading dialog and requests the current page. The callback first dismisses the
     * dialog, stops the refresh indicator and clears the adapter's loading flag, so these are
     * reset on every response, including failures, before the result is parsed.
     */
    private void getdatas() {
        Loading.getInstance().onStar(this);
        API.request("getnreadMessageListPage", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                Loading.getInstance().dismiss(DianZanMessageActivity.this);
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject object = new JSONObject(s);
                        JSONArray jsonArray = object.getJSONArray("data");
                        Type type = new TypeToken<List<DianZanMessage>>() {
                        }.getType();
                        List<DianZanMessage> list = gson.fromJson(jsonArray.toString(), type);
                        // A refresh replaces the rows, while load-more appends the new page after
                        // the ones already shown.
                        if (isRefresh) {
                            datas.clear();
                        }
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        XLog.e(e);
                        // Only a failed load-more moves the page back; a failed refresh leaves the
                        // page at 1.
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
    public void back(View v) {
        // The result code is set before the base back handling, so the caller receives 1 when this
        // screen is left through the back control.
        setResult(1);
        super.back(v);
    }

}
