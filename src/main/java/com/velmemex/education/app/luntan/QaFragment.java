/*
 * Lists the signed-in user's own questions. onViewCreated builds an empty list with MyQuestion's
 * adapter over it, then passes a ProblemVo request, the list and the adapter to
 * MyQuestion.requestQaData. rv_list exists only after onViewCreated, which is why goTop checks it
 * for null.
 */
package com.velmemex.education.app.luntan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.QABean;
import com.velmemex.education.app.luntan.vo.ProblemVo;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.api.API;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答: the signed-in user's own questions, the first page of up to 100 from "problemAll" as
 * MyQuestion asks for 我的提问 (mine "1", answer "0"), in MyQuestion's rows.
 */
public class QaFragment extends BaseFragment {

    private RecyclerView rv_list;

    public static BaseFragment newInstance() {
        return new QaFragment();
    }

    /** Does nothing before the view has been created. */
    @Override
    public void goTop() {
        if (rv_list != null) {
            rv_list.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_problem, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assigned here, so goTop can scroll only from this point on.
        rv_list = (RecyclerView) view.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The same list object goes to both the adapter and the request, so the adapter shows
        // whatever rows the request places in it.
        List<QABean> qaDatas = new ArrayList<>();
        CommonAdapter<QABean> qaAdapter = MyQuestion.newQaAdapter(getActivity(), qaDatas);
        rv_list.setAdapter(qaAdapter);
        ProblemVo problemVo = new ProblemVo();
        // A single request for page 1 with size 100 is made; the list does not page further on
        // scroll.
        problemVo.setPage(1);
        problemVo.setPageSize(100);
        problemVo.setMine("1");
        problemVo.setAnswer("0");
        // The user id is read each time the view is created, so a new view fetches for whoever is
        // signed in then.
        problemVo.setUserId(API.getUserId());
        MyQuestion.requestQaData(problemVo, qaDatas, qaAdapter);
    }
}
