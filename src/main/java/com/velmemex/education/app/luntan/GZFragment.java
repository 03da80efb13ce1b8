/*
 * Shows the follow feed: a RecyclerView whose GZAdapter gets two data sets from one "getFocusList"
 * request, a user list passed to updataX and a topic list passed to updataY. vo holds the paging
 * request. Each load path (first view, swipe refresh, infinite scroll, visibility change, local
 * broadcast) sets its page and the isRefresh mode before calling getData. The callback then
 * replaces or appends gzTopsList according to isRefresh, and steps the page back when a load-more
 * fails. A receiver registered in onViewCreated and unregistered in onDestroyView reloads the feed
 * on the two action strings.
 */
package com.velmemex.education.app.luntan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.RecommendGz;
import com.velmemex.education.app.luntan.vo.XYResponVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */
public class GZFragment
        extends BaseFragment {

    private Context context;
    private SwipeRefreshLayout srl_refresh_gz;
    private RecyclerView rv_gz_list;
    private GZAdapter adapter;
    /**
     * True means the next response replaces gzTopsList; false means it is appended after the pages
     * already shown.
     */
    private boolean isRefresh = true;
    /**
     * Stays true until the first response parses through; while it is true, the scroll listener
     * reports loading and never asks for more.
     */
    private boolean isFirstLoading = true;
    /**
     * Topics accumulated across pages; the same list object is handed to adapter.updataY on each
     * response.
     */
    private List<GzTops<Pic>> gzTopsList = new ArrayList<>();
    /**
     * Request body; its page field is the only paging state, advanced by load-more and reset to 1
     * by every reload path.
     */
    private XYResponVo vo = new XYResponVo();

    /**
     * Packs both strings into the arguments bundle under "param1" and "param2" and returns the
     * fragment typed as BaseFragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        GZFragment fragment = new GZFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void goTop() {
        // Jumps straight to position 0 without a smooth scroll.
        rv_gz_list.scrollToPosition(0);
    }

    public GZFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gz, container, false);
    }

    //关注等发生改变的action
    public static final String GZGZ = "GZGZACTION";
    public static final String GZDZ = "GZDZACTION";
    private GzBroadcastRecever gzBroadcastRecever;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved so that the same Context can unregister the receiver in onDestroyView.
        context = getActivity();

        srl_refresh_gz = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_gz);
        rv_gz_list = (RecyclerView) view.findViewById(R.id.rv_gz_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rv_gz_list.setLayoutManager(layoutManager);
        rv_gz_list.setHasFixedSize(true);
        adapter = new GZAdapter<>(context);
        rv_gz_list.setAdapter(adapter);
        // The first request asks for page 1, with 10 items, for the current user id.
        vo.setPageSize(10);
        vo.setPage(1);
        vo.setUserId(API.getUserId());
        gzTopsList.clear();
        getData();
        //刷新回调
        srl_refresh_gz.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                srl_refresh_gz.setRefreshing(true);
                gzTopsList.clear();
                vo.setPage(1);
                isRefresh = true;
                getData();
            }
        });
        //加载更多
        rv_gz_list.addOnScrollListener(new InfiniteScrollListener(layoutManager, new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                // Blocks load-more before the first successful response, so a scroll event that
                // fires early cannot request page 2 ahead of page 1.
                if (isFirstLoading) {
                    return true;
                }
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                // Advances the page before the request; if it fails, getData steps it back, e.g.
                // page 3 fails and returns to 2, so the next scroll asks for page 3 again.
                vo.setPage(vo.page + 1);
                // Marks the adapter as loading so isDataLoading returns true and further scroll
                // events send no duplicate requests until the callback clears the flag.
                adapter.setIsLoading(true);
                isRefresh = false;
                getData();
            }
        });
        //关注取消等的广播
        gzBroadcastRecever = new GzBroadcastRecever();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GZGZ);
        intentFilter.addAction(GZDZ);
        // Registered only with LocalBroadcastManager, so the actions must be sent through it too.
        // It is unregistered in onDestroyView with the same saved context.
        LocalBroadcastManager.getInstance(context).registerReceiver(gzBroadcastRecever,intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Every visibility change clears the topics and requests page 1 again in replace mode.
        super.setUserVisibleHint(isVisibleToUser);
        gzTopsList.clear();
        vo.setPage(1);
        isRefresh = true;
        getData();
    }

    private void getData() {
        API.request("getFocusList", vo, new MCallback<String>() {
            @Override
            public void callback(String data) {
                // Both loading indicators are cleared first, so they stop on every outcome,
                // including null data and parse errors.
                adapter.setIsLoading(false);
                srl_refresh_gz.setRefreshing(false);
                if (data != null) {
                    try {
                        Gson gson = new Gson();
                        JSONObject dd = new JSONObject(data);
                        Type type1 = new TypeToken<ArrayList<RecommendGz>>() {
                        }.getType();
                        // Both lists sit under data.data; a missing level throws JSONException and
                        // lands in the catch below.
                        JSONObject jsonObject = dd.getJSONObject("data")
                                .getJSONObject("data");
                        ArrayList<RecommendGz> gzList = gson.fromJson(
                                jsonObject.getJSONArray("userlist")
                                        .toString(), type1);
                        // The user list is replaced on every response, whatever isRefresh says.
                        adapter.updataX(gzList);

                        Type type2 = new TypeToken<ArrayList<GzTops<Pic>>>() {
                        }.getType();
                        // topiclist is optional; without it only the user list is updated.
                        if (jsonObject.has("topiclist")) {
                            ArrayList<GzTops<Pic>> topsList = gson.fromJson(
                                    jsonObject.getJSONArray("topiclist")
                                            .toString(), type2);
                            // An empty page shows a toast and returns before isFirstLoading is
                            // cleared, so the topics already shown stay as they are.
                            if (topsList.size() == 0) {
                                MToast.t("没有更多数据了");
                                return;
                            }
                            // Replace mode clears here as well, because the broadcast reloads
                            // reset the page without clearing the list first.
                            if (isRefresh) {
                                gzTopsList.clear();
                                gzTopsList.addAll(topsList);
                            } else {
                                gzTopsList.addAll(topsList);
                            }
                            adapter.updataY(gzTopsList);
                        }
                        // Reached only after a fully parsed response, which enables infinite
                        // scroll from then on.
                        isFirstLoading = false;

                    } catch (JSONException e) {
                        XLog.e(e);
                        // Only a load-more steps the page back; a refresh stays at page 1.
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
    private class GzBroadcastRecever extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                // A follow change reloads page 1 in replace mode; the callback clears the list
                // before adding the new page.
                case GZGZ:
                    vo.setPage(1);
                    isRefresh = true;
                    getData();
                    break;
                case GZDZ:
                    // Reloads from page 1 in replace mode, so a load-more's page is not appended
                    // twice.
                    vo.setPage(1);
                    isRefresh = true;
                    getData();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Uses the context saved in onViewCreated, so it matches the registration.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(gzBroadcastRecever);
        super.onDestroyView();
    }
}
