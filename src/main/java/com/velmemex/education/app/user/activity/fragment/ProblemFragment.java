/*
 * Lists one feedback type for the current user. newInstance stores a title and the type index in
 * the arguments. onCreateView reads the index and binds a RecyclerView to an adapter over datas.
 * onResume fetches page 1 of that type, and onNext_ clears and refills datas, the list given to
 * the adapter, and then notifies the adapter so the rows redraw.
 */
package com.velmemex.education.app.user.activity.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.MyFeedBack;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AllApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the feedback screen: the user's feedback of one problem type (1 course, 2 app, 3
 * other) with the answers, reloaded each time the screen comes back.
 */
public class ProblemFragment extends BaseFragment {
    /**
     * Final, so the adapter and onNext_ work on this one list; it is refilled in place and never
     * replaced.
     */
    private final List<MyFeedBack> datas = new ArrayList<>();
    private CommonAdapter<MyFeedBack> adapter;
    /**
     * The problem type from the arguments, sent to getFeedbackList as a string; for example, 2
     * becomes "2".
     */
    private int index;

    public static ProblemFragment newInstance(String title, int index) {
        ProblemFragment fragment = new ProblemFragment();
        Bundle args = new Bundle();
        args.putString("param1", title);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires the arguments set by newInstance; without them getArguments returns null.
        index = getArguments().getInt("index");
        View view = inflater.inflate(R.layout.fragment_problem, container, false);
        RecyclerView list = view.findViewById(R.id.rv_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<MyFeedBack>(getActivity(), R.layout.item_my_feedback_list, datas) {
            @Override
            protected void convert(ViewHolder holder, MyFeedBack item, int position) {
                ((TextView) holder.getView(R.id.tv_date)).setText(item.create_at);
                ((TextView) holder.getView(R.id.tv_question)).setText(item.content);
                // The image grid is hidden for every entry, so only the date, question and answer
                // text show.
                holder.getView(R.id.gl_images).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_answer)).setText(StringUtils.isValid(item.answer) ? item.answer : "");
            }
        };
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests page 1 of Cache.USER_ID's feedback for this fragment's type.
        AllApi.ALL_API.getFeedbackList(Cache.USER_ID, String.valueOf(index), 1)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        // Cleared before parsing, so a reload replaces the old rows instead of
                        // adding duplicates.
                        datas.clear();
                        // A null datas array leaves the list empty and still refreshes the
                        // adapter.
                        if (xResponse.getDatas() != null) {
                            for (JsonElement json : xResponse.getDatas()) {
                                // Each JSON element becomes a MyFeedBack through the shared Gson
                                // from RetrofitManager.
                                datas.add(RetrofitManager.getGson().fromJson(json, MyFeedBack.class));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
