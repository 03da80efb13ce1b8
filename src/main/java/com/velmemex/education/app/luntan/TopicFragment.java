/*
 * Loads the signed-in user's topics one page at a time into a list fed to the adapter.
 * onViewCreated wires the views, then asks for page 1. A pull-to-refresh resets the page to 1 and
 * a scroll to the end moves it up by one; both go through getdatas. Each response fills the
 * profile header from data.user and the list from data.topic. isRefresh, the page held in vo, and
 * the datas list are shared between the listeners and the callback. The views must exist before
 * getdatas runs, because its callback updates them.
 */
package com.velmemex.education.app.luntan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.CenterUserInfo;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.Topic;
import com.velmemex.education.app.luntan.vo.TopicVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的主题: the signed-in user's own topics below their profile header, paged through
 * "getuserTopic" as SelfCenterActivity pages them, with pull-to-refresh and infinite scroll.
 */
public class TopicFragment extends BaseFragment {

    private SwipeRefreshLayout rl_topic;
    private RecyclerView rv_topic;
    private SelfCenterAdapter adapter;
    /**
     * Every page loaded so far, in order; the adapter is handed this whole list after each
     * response.
     */
    private List<Topic<Pic>> datas = new ArrayList<>();
    /** True makes the next response replace the list, false append to it. */
    private boolean isRefresh = true;
    /**
     * One request object reused for every call; its page is the page last asked for.
     */
    private TopicVo vo = new TopicVo();

    public static BaseFragment newInstance() {
        return new TopicFragment();
    }

    @Override
    public void goTop() {
        if (rv_topic != null) {
            rv_topic.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rl_topic = (SwipeRefreshLayout) view.findViewById(R.id.rl_topic);
        rv_topic = (RecyclerView) view.findViewById(R.id.rv_topic);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rv_topic.setLayoutManager(layoutManager);
        adapter = new SelfCenterAdapter(getActivity());
        adapter.setUserName(Cache.user.getNickName());
        rv_topic.setAdapter(adapter);

        rl_topic.setOnRefreshListener(() -> {
            isRefresh = true;
            rl_topic.setRefreshing(true);
            vo.setPage(1);
            getdatas();
        });
        // The adapter's loading flag tells the listener that a page is still in flight.
        rv_topic.addOnScrollListener(new InfiniteScrollListener(layoutManager, () -> adapter.getLoading()) {
            @Override
            public void onLoadMore() {
                // Set before the request so the listener does not ask for the same page twice;
                // the callback clears it.
                isRefresh = false;
                vo.setPage(vo.page + 1);
                adapter.setIsLoading(true);
                getdatas();
            }
        });

        // The user id and first page are set before the first request, so later refresh and scroll
        // requests only change the page.
        vo.setUserId(API.getUserId());
        vo.setPage(1);
        getdatas();
    }

    /** Each response updates the header and delivers one page of topics. */
    private void getdatas() {
        API.request("getuserTopic", vo, s -> {
            // Reset first, so they clear even on a null response or a parse error.
            rl_topic.setRefreshing(false);
            adapter.setIsLoading(false);
            if (s != null) {
                try {
                    Gson gson = new Gson();
                    JSONObject dataObj = new JSONObject(s).getJSONObject("data");
                    adapter.upTopUserInfo(gson.fromJson(dataObj.getJSONObject("user").toString(), CenterUserInfo.class));
                    // The anonymous TypeToken keeps the full generic type, so Gson builds
                    // Topic<Pic> objects rather than untyped maps.
                    Type type = new TypeToken<List<Topic<Pic>>>() {
                    }.getType();
                    List<Topic<Pic>> topicList = gson.fromJson(dataObj.getJSONArray("topic").toString(), type);
                    // A refresh replaces the list, while a load-more keeps the earlier pages and
                    // appends.
                    if (isRefresh)
                        datas.clear();
                    datas.addAll(topicList);
                    adapter.upItemTopic(datas);
                    // Returning here skips the page rollback below, which is only for failed
                    // responses.
                    return;
                } catch (Exception e) {
                    XLog.e(e);
                }
            }
            // Reached on a null response or a parse error. When appending, the page increment is
            // undone so the next scroll asks for the same page again; for example, a failed page 3
            // sets the page back to 2. A refresh leaves it at 1.
            if (!isRefresh)
                vo.setPage(vo.page - 1);
        });
    }
}
