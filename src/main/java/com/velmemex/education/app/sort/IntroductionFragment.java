/*
 * Shows a course's summary: name, learner count, prices, creation time and HTML description. It
 * registers itself with SortItemClassDetailActivity2 once its views are found. The activity then
 * pushes a NewPublicClass through updata, which fills every field in one pass. Until that call,
 * the views show only their layout defaults.
 */
package com.velmemex.education.app.sort;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.vo.NewPublicClass;

/**
 * 介绍
 */
public class IntroductionFragment extends BaseFragment implements SortItemClassDetailActivity2.OnIntroductionUpdataLisenter {
    private Context context;
    private TextView tv_class_name;
    private TextView tv_study_num;
    private TextView tv_now_price;
    private TextView tv_original_price;
    private TextView tv_create_time;
    private TextView tv_class_introduct_content;

    public IntroductionFragment() {

    }

    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_class_detail_introduction, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        ((SortItemClassDetailActivity2) getActivity()).setOnIntroductionUpdata(this);
        tv_class_name = view.findViewById(R.id.tv_class_name);
        tv_study_num = view.findViewById(R.id.tv_study_num);
        tv_now_price = view.findViewById(R.id.tv_now_price);
        tv_original_price = view.findViewById(R.id.tv_original_price);
        tv_create_time = view.findViewById(R.id.tv_create_time);
        tv_class_introduct_content = view.findViewById(R.id.tv_class_introduct_content);
    }

    @Override
    public void updata(NewPublicClass newPublicClass) {
        if (newPublicClass != null) {
            tv_class_name.setText(newPublicClass.getProductName());
            // For 120 learners this reads "有120人在学".
            tv_study_num.setText("有" + newPublicClass.getStudyNum() + "人在学");
            tv_now_price.setText("¥ " + newPublicClass.getPrice());
            // The regular price in tv_now_price is drawn struck through. setPaintFlags overwrites
            // the view's existing paint flags rather than adding to them, which is why the
            // anti-alias flag is included here. The discount price goes into tv_original_price.
            tv_now_price.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置划线
            tv_create_time.setText(newPublicClass.getCreateTime());
            tv_original_price.setText("¥ " + newPublicClass.getDiscountPrice());
            // The description is parsed as HTML, so its markup is rendered as formatting instead
            // of appearing as tags.
            tv_class_introduct_content.setText(Html.fromHtml(newPublicClass.getProductDescription()));
        }
    }
}
