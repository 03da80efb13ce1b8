/*
 * Shows the Q&A messages of one course, read from local SQLite rows that each hold one QAMsg as
 * JSON, in a read-only RecyclerView. onViewCreated binds the list to msgList through QaAdapter,
 * asks LiveUtil.vodSite for Q&A history when one is set, loads the list once and then registers a
 * local broadcast receiver. Pull-to-refresh and matching broadcasts both call initMsg, which
 * refills msgList in place. The receiver stays registered until onDestroy.
 */
package com.velmemex.education.app.course.fragment;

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
import android.widget.EditText;

import com.gensee.entity.QAMsg;
import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.adapter.QaAdapter;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.model.MJson;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the Q&A list for one course. Entries are read from local MJson rows and reloaded on
 * pull-to-refresh or on a "com.talsalin.qa" broadcast.
 */
public class QAFragment extends BaseFragment {
    private EditText editText;
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so initMsg must change its contents and never
     * reassign the field.
     */
    private List<QAMsg> msgList = new ArrayList<QAMsg>();
    private QaAdapter adapter;
    private SwipeRefreshLayout swipe;

    public QAFragment() {
    }

    /**
     * Stores both values under the keys "param1" and "param2" in the arguments bundle, which is
     * set before the fragment is attached.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        QAFragment fragment = new QAFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.input_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        // The input row is hidden, so this screen only lists messages.
        view.findViewById(R.id.ll_input).setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new QaAdapter(msgList);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                initMsg(true);
            }
        });
        // vodSite is static and can be null, and the history request is then skipped.
        if (LiveUtil.vodSite != null) {
            LiveUtil.vodSite.getQaHistory(mParam1, 1);
        }
        initMsg(false);
        myRegisterReceiver();
    }

    /**
     * Queries MJson rows whose typeId equals mParam2 and whose type is '1', parses each row's
     * jsonStr into a QAMsg with Gson, and keeps the query's order. When no row matches, the list
     * ends up empty. The refresh spinner is stopped on every call, including the first load.
     */
    private void initMsg(boolean isOld) {
        String id = mParam2;
        List<MJson> list = SqliteUtil.query("MJson", MJson.class, " typeId = '" + id + "' and type = '1' ");
        List<QAMsg> qaMsgs = new ArrayList<>();
        Gson gson = new Gson();
        for (MJson mJson : list) {
            qaMsgs.add(gson.fromJson(mJson.getJsonStr(), QAMsg.class));
        }
        // All rows are parsed before the list is touched, so the list is cleared and refilled in
        // one step just before the adapter is notified.
        msgList.clear();
        msgList.addAll(qaMsgs);
        adapter.notifyDataSetChanged();
        swipe.setRefreshing(false);
    }


    /**
     * Reloads only when the "courseId" extra matches mParam2 without regard to case, so "AB12"
     * matches "ab12". A missing extra gives null, and equalsIgnoreCase returns false for null.
     */
    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String vouId = intent.getStringExtra("courseId");
            if (mParam2.equalsIgnoreCase(vouId)) {
                initMsg(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onViewCreated, so the receiver cannot call initMsg on a
        // destroyed fragment.
        myUnregisterReceiver();
    }

    private void myRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsalin.qa");
        // Uses the application's LocalBroadcastManager, so only in-process broadcasts with the
        // action "com.talsalin.qa" reach the receiver.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(
                mStateReceiver, filter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(
                mStateReceiver);
    }
}
