/*
 * Displays a course's stored chat history with no way to post. onViewCreated asks LiveUtil.vodSite
 * to fetch history page 1 for mParam1, registers a local broadcast receiver, and fills the list
 * from the database through initMsg. Each pull-to-refresh asks vodSite for the next page, and the
 * list is rebuilt from the database whenever a broadcast for mParam2 arrives. The rows on screen
 * therefore come from the database, never straight from the fetch call. The page counter and
 * msgList last as long as the fragment instance.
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

import com.gensee.entity.ChatMsg;
import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.app.course.adapter.ChatAdapter;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.model.MJson;
import com.velmemex.education.utils.sql.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only course chat. The input row is hidden, and the list shows rows from the local "MJson"
 * table. The list reloads whenever a "com.talsalin.chat" broadcast names this course.
 */
public class ChatFragment extends BaseFragment {
    private ChatAdapter adapter;
    /**
     * initMsg clears and refills this list in place, then notifies the adapter that was built from
     * it.
     */
    private List<ChatMsg> msgList = new ArrayList<>();
    private EditText editText;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipe;
    private View ll_input;

    /**
     * Puts both strings into the arguments under "param1" and "param2". In this class mParam1 is
     * the id passed to getChatHistory, and mParam2 is the course id that selects database rows and
     * filters broadcasts.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        ChatFragment fragment = new ChatFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat, container, false);
        return view;
    }

    /**
     * 当前页码
     */
    int page = 1;
    /**
     * The views, adapter and swipe listener are set up before the history request, the receiver
     * and the first load, because all of them touch those views. The page field starts at 1 and is
     * never reset. If the view is recreated on the same instance, the request below asks for the
     * last page reached rather than page 1.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editText = (EditText) view.findViewById(R.id.input_text);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        swipe = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        ll_input = view.findViewById(R.id.ll_input);
        ll_input.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getActivity()));

        adapter = new ChatAdapter(msgList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setAdapter(adapter);

        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe.setRefreshing(true);
                // With no vodSite there is nothing to fetch, so the spinner is stopped right away.
                if (LiveUtil.vodSite != null) {
                    // Pre-increment so each pull asks for the next history page. Page 1 is
                    // requested on view creation, so the first pull asks for page 2. Here the
                    // spinner stops in initMsg.
                    LiveUtil.vodSite.getChatHistory(mParam1, (++page));
                } else {
                    swipe.setRefreshing(false);
                }
            }
        });

        // 获取课堂聊天记录
        if (LiveUtil.vodSite != null) {
            LiveUtil.vodSite.getChatHistory(mParam1, page);
        }

        // The receiver is registered before the first load and removed in onDestroyView, so
        // broadcasts reach it only while the view exists.
        myRegisterReceiver();

        initMsg(false);
    }


    /**
     * Rebuilds the list from scratch. It selects MJson rows whose typeId equals mParam2 and whose
     * type is '2', parses each stored jsonStr into a ChatMsg with Gson, swaps the list contents
     * and stops the refresh spinner. An empty result empties the list.
     */
    private void initMsg(boolean isBottom) {
        String mC = mParam2;
        List<MJson> list = SqliteUtil.query("MJson", MJson.class, " typeId = '" + mC + "' and type = '2' ");
        List<ChatMsg> chats = new ArrayList<>();
        Gson gson = new Gson();
        for (MJson mj : list) {
            // A jsonStr that is not valid JSON makes Gson throw here, before msgList is changed,
            // so the old rows stay on screen.
            chats.add(gson.fromJson(mj.getJsonStr(), ChatMsg.class));
        }
        // Clearing before addAll keeps repeated reloads from stacking duplicate rows.
        msgList.clear();
        msgList.addAll(chats);
        adapter.notifyDataSetChanged();
        swipe.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        myUnregisterReceiver();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver was already removed in onDestroyView, and LocalBroadcastManager does
        // nothing when asked to unregister a receiver it no longer holds.
        myUnregisterReceiver();
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String courseId = intent.getStringExtra("courseId");
            // A broadcast without a courseId extra gives null, and equalsIgnoreCase(null) is
            // false, so that broadcast is ignored. The match itself ignores letter case.
            if (mParam2.equalsIgnoreCase(courseId)) {
                initMsg(false);
            }
        }
    };

    private void myRegisterReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talsalin.chat");
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(mStateReceiver, filter);
    }

    private void myUnregisterReceiver() {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(mStateReceiver);
    }
}
