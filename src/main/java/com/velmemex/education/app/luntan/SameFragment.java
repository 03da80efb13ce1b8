/*
 * Shows one forum board's topic list: it builds a RequestTopicVo from the plate id in the
 * arguments, calls getData, and passes the parsed plate info and the accumulated topics to a
 * SameNavItemAdapter. Pull-to-refresh resets the page to 1 and tid to "0" and sets isRefresh, so
 * the next response replaces the list. Scrolling to the bottom while idle moves to the next page
 * and appends to the list. The listeners and the response callback share the isRefresh and
 * mIsLoading flags, which block paging while a request is running or before the first response
 * arrives. A tid of "1" in a response stops further paging.
 */
package com.velmemex.education.app.luntan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;
import com.velmemex.education.app.luntan.model.PlateInfo;
import com.velmemex.education.app.luntan.vo.RequestTopicVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此fragment展示TabLayout中某一板块的帖子列表；
 * 需要传递两个值param1和param2
 * param1为plateId，用来获取相应的论坛集合
 * param2为板块名称
 */
public class SameFragment extends BaseFragment {

    private Context context;
    private RecyclerView rv_xy_list;
    private SwipeRefreshLayout srl_refresh_xy;
    private SameNavItemAdapter adapter;
    private final String TAG = getClass().getSimpleName();

    /**
     * True from the start of a first load or a refresh until its response is handled. While true,
     * the scroll listener will not page and the callback replaces the list instead of appending to
     * it.
     */
    private boolean isRefresh = true;
    /**
     * Set before each request and cleared at the end of its callback, so a bottom scroll cannot
     * start a second request while one is pending.
     */
    private boolean mIsLoading = false;
    /**
     * Holds every page received since the last refresh. The adapter copies its contents into its
     * own lists on each update.
     */
    private List<GzTops<Pic>> currentTopiclistList = new ArrayList<>();

    private RequestTopicVo vo = new RequestTopicVo();
    /**
     * Last tid the server returned. "1" means there are no more pages; any other value is sent
     * back through vo on the next request.
     */
    private String mFormDataTid = "0";
    /**
     * Holds the first view created, so onCreateView can return that same view instead of inflating
     * the layout again.
     */
    private View mSavedView;
    private String plateId;
    String name;

    @Override
    public void goTop() {
        super.goTop();
        if (rv_xy_list != null)
            rv_xy_list.smoothScrollToPosition(0);
    }

    /**
     * param1 becomes plateId, which is sent with each request; param2 is stored in name.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new SameFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Needs the arguments Bundle that newInstance sets; without it getArguments() returns null
        // and this line throws.
        plateId = getArguments().getString("param1");
        name = getArguments().getString("param2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //复用已创建的视图
        if (mSavedView != null) {
            return mSavedView;
        }
        return inflater.inflate(R.layout.fragment_same, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Only the first view is kept; later calls reuse it through onCreateView.
        if (mSavedView == null)
            mSavedView = view;

        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        srl_refresh_xy = view.findViewById(R.id.srl_refresh_xy);
        rv_xy_list = view.findViewById(R.id.rv_xy_list);
        rv_xy_list.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        rv_xy_list.setLayoutManager(mLayoutManager);

        adapter = new SameNavItemAdapter(context);
        rv_xy_list.setAdapter(adapter);

        // Each view setup starts over at page 1, ten topics per page, with tid "0", so a recreated
        // view reloads from the top.
        mFormDataTid = "0";
        isRefresh = true;
        vo.setPage(1);
        vo.setPageSize(10);
        vo.setPlateId(plateId);
        vo.setUserId(API.getUserId());
        vo.setTid(mFormDataTid);

        getData();

        // The spinner stays on until the first callback turns it off.
        srl_refresh_xy.setRefreshing(true);
        srl_refresh_xy.setOnRefreshListener(() -> {
            // Clearing the list and setting isRefresh makes the callback replace the list; the
            // page and tid are reset so the server starts from the first topics.
            currentTopiclistList.clear();
            srl_refresh_xy.setRefreshing(true);
            vo.setPage(1);
            vo.setTid("0");
            isRefresh = true;
            getData();
        });

        rv_xy_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false only when the list cannot scroll further down,
                // meaning it is at its bottom.
                if (!rv_xy_list.canScrollVertically(1) && !mIsLoading && !isRefresh) {

                    // The last response said no more topics remain, so no request is sent.
                    if (mFormDataTid.equals("1"))
                        return;

                    // The page moves forward before the request goes out. The callback moves it
                    // back on a null or unparseable reply, so if page 3 fails the page returns to
                    // 2 and the next scroll asks for 3 again.
                    vo.setPage(vo.getPage() + 1);
                    getData();
                }
            }
        });
    }

    /**
     * 在TabLayout中根据plateId获取相应的论坛list数据
     * 请求条件：page、pageSize和tid
     */
    private void getData() {
        // Cleared only at the end of the callback below.
        mIsLoading = true;
        API.request("getTopicList", vo, new MCallback<String>() {
            @Override
            public void callback(String s) {

                // The spinner and the adapter's loading flag are reset on every reply, whether it
                // succeeded or failed.
                srl_refresh_xy.setRefreshing(false);
                adapter.setIsLoading(false);

                if (s != null) {

                    try {
                        //解析返回数据
                        Gson gson = new Gson();
                        // Expects the shape {data:{tid, data:{plateInfo, topiclist}}}. A missing
                        // key throws JSONException, and the list is then left as it was.
                        JSONObject jsonObject = new JSONObject(s);
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        JSONObject jsonObject2 = jsonObject1.getJSONObject("data");

                        //getplateInfo
                        PlateInfo plateInfo = gson.fromJson(jsonObject2.getJSONObject("plateInfo")
                                .toString(), PlateInfo.class);
                        adapter.updataPlateInfo(plateInfo);

                        //获取tid和topiclist集合
                        mFormDataTid = jsonObject1.getString("tid");
                        //1表示没有数据了
                        if (!mFormDataTid.equals("1")) {
                            // When the server sends "1", the previous tid stays in vo and only
                            // mFormDataTid records the end.
                            vo.setTid(mFormDataTid);
                        }
                        //getTopiclist
                        Type topiclistType = new TypeToken<ArrayList<GzTops<Pic>>>() {
                        }.getType();

                        List<GzTops<Pic>> topiclistList = gson.fromJson(jsonObject2.getJSONArray("topiclist")
                                .toString(), topiclistType);

                        // A refresh replaces the accumulated topics. A scroll load appends to
                        // them, so two pages of 10 give 20 items.
                        if (isRefresh) {
                            currentTopiclistList.clear();
                            currentTopiclistList.addAll(topiclistList);
                        } else {
                            currentTopiclistList.addAll(topiclistList);
                        }
                        //刷新置顶帖子
                        adapter.updataStick(currentTopiclistList);

                        //刷新普通帖子
                        adapter.updataCommon(currentTopiclistList);

                    } catch (JSONException e) {
                        XLog.e(e);
                        // Only a paging request moves the page back, since a refresh always starts
                        // at page 1.
                        if (!isRefresh) {
                            vo.setPage(vo.getPage() - 1);
                        }
                    }

                } else if (!isRefresh) {
                    vo.setPage(vo.getPage() - 1);
                }

                // Reset after every reply so that bottom scrolling can page from now on.
                isRefresh = false;
                mIsLoading = false;
            }
        });
    }
}
