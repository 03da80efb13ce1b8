/*
 * Shows one user's profile header and their topics in a list with pull-to-refresh and endless
 * scrolling. The user id and name arrive as Intent extras set by start, and onCreate wires up the
 * list and requests page 1. Every request goes through getdatas. It parses the response's "data"
 * object into header info and a page of topics, then hands both to SelfCenterAdapter. The
 * isRefresh flag decides whether the accumulated list is cleared or appended to. The adapter's
 * loading flag stops the scroll listener from requesting another page while one is still loading.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.CenterUserInfo;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.Topic;
import com.velmemex.education.app.luntan.vo.TopicVo;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelfCenterActivity extends BackBaseNativeActivity {

    private SwipeRefreshLayout srl_refresh;
    private RecyclerView rv_topiclist;
    private LinearLayoutManager layoutManager;
    private SelfCenterAdapter adapter;
    private String userId;
    /**
     * Holds every page loaded so far; each update hands the adapter this whole list, which the
     * adapter copies into its own.
     */
    private List<Topic<Pic>> datas = new ArrayList<>();
    /**
     * True for page-1 loads (the first load and pull-to-refresh) and false for scroll loads;
     * getdatas reads it to choose between clearing and appending, and to decide whether to roll
     * back the page.
     */
    private boolean isRefresh = true;
    private boolean isFristLoad = true;
    private TopicVo vo = new TopicVo();

    /**
     * The extra keys "userName" and "userId" must match the keys read in onCreate.
     */
    public static void start(Context context, String userName, String userId) {
        Intent starter = new Intent(context, SelfCenterActivity.class);
        starter.putExtra("userName", userName);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_center);
        getView(R.id.include).setBackgroundColor(getResources().getColor(R.color.white));
        setHeaderTitle("个人中心");
        srl_refresh = (SwipeRefreshLayout) getView(R.id.srl_refresh);
        rv_topiclist = (RecyclerView) getView(R.id.rv_topiclist);
        userId = getIntent().getStringExtra("userId");
        rv_topiclist.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rv_topiclist.setLayoutManager(layoutManager);
        adapter = new SelfCenterAdapter(this);
        adapter.setUserName(getIntent().getStringExtra("userName"));
        rv_topiclist.setAdapter(adapter);

        srl_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                srl_refresh.setRefreshing(true);
                // Resetting to the first page, together with isRefresh, makes the response replace
                // datas instead of extending it.
                vo.setPage(1);
                getdatas();
            }
        });


        rv_topiclist.addOnScrollListener(new InfiniteScrollListener(layoutManager,new DataLoadingSubject() {
            @Override
            public boolean isDataLoading() {
                return adapter.getLoading();
            }
        }) {
            @Override
            public void onLoadMore() {
                isRefresh = false;
                // The page is advanced before the request; if the request fails, getdatas steps it
                // back, so a failed page 3 returns vo.page to 2 and the next scroll asks for page
                // 3 again.
                vo.setPage(vo.page+1);
                // Set before the call so isDataLoading reports true and the listener does not fire
                // onLoadMore again for the same page.
                adapter.setIsLoading(true);
                getdatas();
            }
        });

        rv_topiclist.setAdapter(adapter);
        vo.setUserId(userId);
        vo.setPage(1);
        getdatas();
    }
    private void getdatas() {
        API.request("getuserTopic", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {
                // Both indicators are cleared first, whether or not the response parses.
                srl_refresh.setRefreshing(false);
                adapter.setIsLoading(false);
                if (s != null) {
                    try {
                        Gson gson = new Gson();
                        // Requires data.user and data.topic; a missing key throws, is logged, and
                        // falls through to the page rollback below.
                        JSONObject dataObj = new JSONObject(s).getJSONObject("data");
                        CenterUserInfo userInfo = gson.fromJson(dataObj.getJSONObject("user").toString(), CenterUserInfo.class);
                        adapter.upTopUserInfo(userInfo);
                        Type type= new TypeToken<List<Topic<Pic>>>(){}.getType();
                        List<Topic<Pic>> topicList = gson.fromJson(dataObj.getJSONArray("topic").toString(), type);
                        if(isRefresh)
                            datas.clear();
                        datas.addAll(topicList);
                        adapter.upItemTopic(datas);
                        // Returning here skips the rollback, so the rollback runs only on a null
                        // response or a parse failure.
                        return;
                    } catch (Exception e) {
                        XLog.e(e);
                    }
                }
                // Only scroll loads roll back; a refresh stays on page 1.
                if (!isRefresh)
                    vo.setPage(vo.page - 1);
            }
        });
    }
}
