/*
 * Pages through practice questions in a ViewPager, building one page per Practice with a progress
 * counter, the HTML title, and either a text box or a column of option buttons. Each page is
 * inflated fresh when the pager asks for it and filled from its Practice, and every edit or tap
 * writes straight back into that same Practice, so answers survive a page being destroyed and
 * rebuilt. The caller's next-question listener is attached to each page's button, leaving
 * navigation to the caller.
 */
package com.velmemex.education.app.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.model.Practice;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class ClassPracticeAdapter extends PagerAdapter {

    /**
     * Owned by the caller and changed in place: typed answers and selected options are stored on
     * these objects as the user works.
     */
    private List<Practice> mData;
    private Context mContext;
    private View.OnClickListener mNextPracticeListener;
    private Drawable mDrawableOption;
    private Drawable mDrawableOptionSelected;

    public ClassPracticeAdapter(Context mContext, List<Practice> practices, View.OnClickListener nextPracticeListener) {
        this.mData = practices;
        this.mContext = mContext;
        this.mNextPracticeListener = nextPracticeListener;
        // Both option backgrounds are loaded once; every option button draws its own copy of them.
        this.mDrawableOption = mContext.getResources().getDrawable(R.drawable.bg_practice_option_normal);
        this.mDrawableOptionSelected = mContext.getResources().getDrawable(R.drawable.bg_practice_option_selected);
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A new view is inflated on every call and never reused, so bindData must restore any
        // earlier answer from the Practice.
        View view = View.inflate(mContext, R.layout.item_class_practice, null);
        bindData(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object returned by instantiateItem is the page view itself, which is why it can be
        // cast and removed directly; isViewFromObject relies on the same identity.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    private void bindData(final int position, View container) {
        container.findViewById(R.id.bt_next_practice).setOnClickListener(mNextPracticeListener);
        Practice p = mData.get(position);
        LinearLayout option_container = (LinearLayout) container.findViewById(R.id.ll_answer);
        TextView tv_title = (TextView) container.findViewById(io.rong.imkit.R.id.tv_title);
        TextView tv_question_type = (TextView) container.findViewById(R.id.tv_question_type);
        TextView tv_progress = (TextView) container.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) container.findViewById(R.id.seekBar);
        // Counts are one-based for display: index 2 in a five-question list reads 3/5题 and sets
        // the bar to 3 of 5.
        tv_progress.setText(String.format(Locale.getDefault(), "%d/%s题", position + 1, mData.size()));
        TextView tv_number = (TextView) container.findViewById(R.id.tv_number);
        tv_number.setText(String.valueOf(position + 1));
        final EditText editText = (EditText) container.findViewById(R.id.et_text);
        progressBar.setMax(mData.size());
        progressBar.setProgress(position + 1);
        tv_question_type.setText(p.getTypeName());
        tv_title.setText(Html.fromHtml(p.getTitle()));
        option_container.setTag(position);
        // When isOptionPractice is true the page gets the text box and no buttons; otherwise
        // buttons are built from getOptions, and none are added when that is null.
        if (p.isOptionPractice()) {
            editText.setVisibility(View.VISIBLE);
            // The stored answer is put back before the watcher is attached, so restoring it does
            // not trigger a write.
            if (StringUtils.isValid(p.getAnswer())) {
                editText.setText(p.getAnswer());
            }
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each change overwrites the stored answer with the whole current text.
                    mData.get(position).setAnswer(editText.getText().toString());
                }
            });
        } else {
            if (p.getOptions() != null) {
                for (String s : p.getOptions()) {
                    // Every capital A to E in the text gets a dot after it, so an option A3
                    // becomes A.3; this dotted string is what is stored in the selected options
                    // and compared later.
                    option_container.addView(getOption(position, s.replace("A", "A.").replace("B", "B.").replace("C", "C.").replace("D", "D.").replace("E", "E.")));
                }
            }
        }

    }

    /**
     * Builds a multi-line answer box in code, at least 150dp tall and up to 10 lines, filled with
     * any stored answer and writing each edit back to the Practice at position.
     */
    private EditText getTextArea(final int position) {
        EditText editText = new EditText(mContext);
        // 设置其他属性
        LinearLayout.LayoutParams lpCompany = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpCompany.gravity = Gravity.START;
        editText.setLayoutParams(lpCompany);
        final EditText finalEditText = editText;
        editText.setMinimumHeight(PixelUtil.dp2px(150));
        int padding = PixelUtil.dp2px(10);
        editText.setPadding(padding, padding, padding, padding);
        if (StringUtils.isValid(mData.get(position).getAnswer())) {
            editText.setText(mData.get(position).getAnswer());
        }
        editText.setSingleLine(false);
        editText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMaxLines(10);
        editText.setHint("请输入回答");
        editText.setBackground(mContext.getResources().getDrawable(R.mipmap.bg_practice_answer_text));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mData.get(position).setAnswer(finalEditText.getText().toString());
            }
        });
        // Tapping makes the box focusable and requests focus so it receives input.
        editText.setOnClickListener(
                v -> {
                    finalEditText.setFocusable(true);
                    finalEditText.setFocusableInTouchMode(true);
                    finalEditText.requestFocus();
                }
        );
        return editText;
    }

    /**
     * The background starts from whether option is already among the selected options, so a
     * rebuilt page shows earlier picks.
     */
    private Button getOption(final int position, final String option) {
        Button button = new Button(mContext);
        button.setText(Html.fromHtml(option));
        button.setGravity(Gravity.START);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        lp.bottomMargin = PixelUtil.dp2px(10);
        button.setLayoutParams(lp);
        int padding = PixelUtil.dp2px(15);
        button.setPadding(padding, padding, padding, padding);
        button.setBackground(optionBackground(mData.get(position).getSelectedOptions().contains(option)));
        button.setTag(position);
        button.setOnClickListener(
                v -> {
                    // The page position is read back from the tag set just above.
                    int index = (int) v.getTag();
                    Practice practice = mData.get(index);
                    // Tapping an unselected option adds it, subject to the type rules below;
                    // tapping a selected one removes it. Types not matched below allow any number
                    // of picks.
                    if (!practice.getSelectedOptions().contains(option)) {
                        switch (practice.getTypeName()) {
                            case "双项选择题"://双选题
                                // Two-choice type: with A. and B. already selected, tapping C.
                                // returns with no change.
                                if (practice.getSelectedOptions().size() >= 2) {
                                    return;
                                }
                                break;
                            case "单项选择题"://单选题
                            case "判断题"://判断
                                // Single-choice and judgment types: a new pick replaces the old
                                // one, so every sibling button is reset to the normal background
                                // and the list is cleared before the new option is added.
                                if (practice.getSelectedOptions().size() >= 1) {
                                    LinearLayout ll = (LinearLayout) button.getParent();
                                    for (int i = 0; i < ll.getChildCount(); i++) {
                                        ll.getChildAt(i).setBackground(optionBackground(false));
                                    }
                                    practice.getSelectedOptions().clear();
                                }
                                break;
                        }
                        practice.getSelectedOptions().add(option);
                    } else {
                        practice.getSelectedOptions().remove(option);
                    }
                    // Only this button is repainted here; siblings change only in the reset above.
                    button.setBackground(optionBackground(practice.getSelectedOptions().contains(option)));
                }
        );
        return button;
    }

    /**
     * Returns a new Drawable from the cached template's constant state, so each button holds its
     * own instance instead of one object set on many views.
     */
    private Drawable optionBackground(boolean selected) {
        Drawable template = selected ? mDrawableOptionSelected : mDrawableOption;
        return template.getConstantState().newDrawable(mContext.getResources());
    }
}
