/*
 * A course evaluation form with four ScaleRatingBar ratings, a note field and a confirm button
 * that sends an Evaluation through API.request. The bars are registered with the skin library so
 * their empty and filled star drawables can be reskinned. A global layout listener on the
 * activity's decor view moves the input panel up by the keyboard's height. onDestroyView removes
 * that listener again.
 */
package com.velmemex.education.app.course.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.course.vo.Evaluation;
import com.velmemex.education.common.BaseFragment;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.view.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.List;

import solid.ren.skinlibrary.attr.base.DynamicAttr;

public class StarFragment extends BaseFragment {
    private ScaleRatingBar rb1, rb2, rb3, rb4;
    private TextView tv_count;
    private EditText et_content;
    private View fl_input;
    /**
     * One instance is reused across submissions, and each submit overwrites every field it sends.
     */
    private Evaluation evaluation = new Evaluation();
    private View layoutDecorView;
    /**
     * Kept together with layoutDecorView so onDestroyView can remove exactly the listener that was
     * added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public StarFragment() {
    }

    public static BaseFragment newInstance(String param1, String param2) {
        StarFragment fragment = new StarFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_star, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rb1 = (ScaleRatingBar) view.findViewById(R.id.rb1);
        rb2 = (ScaleRatingBar) view.findViewById(R.id.rb2);
        rb3 = (ScaleRatingBar) view.findViewById(R.id.rb3);
        rb4 = (ScaleRatingBar) view.findViewById(R.id.rb4);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        et_content = (EditText) view.findViewById(R.id.et_content);
        fl_input = view.findViewById(R.id.fl_input);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.bt_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluationCourse();
            }
        });
        // The one attribute list is shared by all four bars, mapping drawableEmpty and
        // drawableFilled to the star mipmaps.
        List<DynamicAttr> attrs = new ArrayList<>();
        attrs.add(new DynamicAttr("drawableEmpty", R.mipmap.v_star));
        attrs.add(new DynamicAttr("drawableFilled", R.mipmap.v_stared));
        dynamicAddView(rb1, attrs);
        dynamicAddView(rb2, attrs);
        dynamicAddView(rb3, attrs);
        dynamicAddView(rb4, attrs);
        // Must run after fl_input is found, because the listener reads its layout params.
        resetSendMsgRl();
    }

    @Override
    public void onDestroyView() {
        // The decor view belongs to the activity and outlives this view hierarchy. If the listener
        // were left in place, it would keep resizing fl_input from a destroyed view.
        if (layoutDecorView != null && layoutListener != null) {
            layoutDecorView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        layoutDecorView = null;
        layoutListener = null;
        super.onDestroyView();
    }

    //软键盘隐藏/打开时界面的layout处理
    private void resetSendMsgRl() {
        final View decorView = getActivity().getWindow().getDecorView();
        layoutDecorView = decorView;
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // The keyboard height is PixelUtil.getScreenHeight() minus the visible frame's
                // bottom. For example, 1920 and 1100 give 820 while the keyboard is shown, and a
                // bottom of 1920 gives 0 once it is hidden.
                int keyboardHeight = PixelUtil.getScreenHeight() - rect.bottom;
                // This cast requires fl_input's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fl_input.getLayoutParams();
                if (params.bottomMargin != keyboardHeight) { // lays out again only when the keyboard height changed
                    // Only the bottom margin is meant to change, but setMargins also forces left,
                    // top and right to 0.
                    params.setMargins(0, 0, 0, keyboardHeight);
                    fl_input.requestLayout();
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Rejects an empty note with a toast but accepts any ratings, including zero stars. It fills
     * the shared Evaluation and posts it to "evaluationCourse". A success toast appears only for
     * non-null response data, and a null result shows nothing here.
     */
    private void evaluationCourse() {
        final float rating1 = rb1.getRating();
        final float rating2 = rb2.getRating();
        final float rating3 = rb3.getRating();
        final float rating4 = rb4.getRating();
        final String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            MToast.t("评价不能为空");
            return;
        }
        evaluation.setCourseContent(rating1);
        evaluation.setTeacherAttitude(rating2);
        evaluation.setTeachingModel(rating3);
        evaluation.setInteraction(rating4);
        evaluation.setNote(content);
        // The course id comes from mParam2 and the user id from API.getUserId().
        evaluation.setCourseId(mParam2);
        evaluation.setUserId(API.getUserId());
        API.request("evaluationCourse", evaluation, new MCallback<String>() {
            @Override
            public void callback(String data) {
                if (data != null) {
                    MToast.t("提交成功");
                }
            }
        });
    }
}
