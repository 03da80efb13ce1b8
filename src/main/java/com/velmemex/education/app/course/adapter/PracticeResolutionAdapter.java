/*
 * Builds a review page for each answered practice question in a ViewPager: title, explanation,
 * correct answer, the current user's avatar and name, and the user's own answer. Text-answer
 * questions show the typed answer and stop there; option questions also get per-question
 * statistics, looked up in the SparseArray by question id, and option buttons colored by whether
 * each is right, wrongly chosen or neither.
 */
package com.velmemex.education.app.course.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.common.Cache;
import com.velmemex.education.model.Practice;
import com.velmemex.education.utils.ImageLoader;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.view.RichTextView;

import java.util.List;

public class PracticeResolutionAdapter extends PagerAdapter {
    private Context mContext;
    private List<Practice> mPractices;
    /**
     * Keyed by question id; a question without an entry shows no attempt count or right rate.
     */
    private SparseArray<Practice> mInfo;

    public PracticeResolutionAdapter(Context context, List<Practice> practices, SparseArray<Practice> info) {
        this.mContext = context;
        this.mPractices = practices;
        this.mInfo = info;
    }

    @Override
    public int getCount() {
        return mPractices.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = View.inflate(mContext, R.layout.item_class_practice_answer, null);
        Practice practice = mPractices.get(position);
        RichTextView tv_analyze = (RichTextView) view.findViewById(R.id.tv_analyze);
        RichTextView tv_answer = (RichTextView) view.findViewById(R.id.tv_answer);
        ImageLoader.load(mContext, Cache.user.getAvatar(),
                (ImageView) view.findViewById(R.id.iv_avatar));
        ((TextView) view.findViewById(io.rong.imkit.R.id.tv_title)).setText(Html.fromHtml(position + 1 + ". " + practice.getTitle()));
        TextView tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_username.setText(StringUtils.valid(Cache.user.getRealname(), Cache.user.getNickName()));
        tv_analyze.setRichText(StringUtils.valid(practice.getDescription(), "无解析"));
        tv_answer.setRichText("正确答案" + "<br>" + StringUtils.valid(practice.getRightAnswer(), "无答案"));
        // When isAbsoluteAnswer is false, layout1 is hidden, the typed answer is shown, and the
        // page is added and returned early, with no statistics or option buttons.
        if (!practice.isAbsoluteAnswer()) {
            view.findViewById(R.id.layout1).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.tv_my_answer_text)).setText(practice.getAnswer());
            container.addView(view);
            return view;
        }
        ((TextView) view.findViewById(R.id.tv_my_answer)).setText(practice.getSelectedDescriptor().toString().replace(",", "").replace("[", "").replace("]",""));
        ((TextView) view.findViewById(R.id.tv_answer_right)).setText(practice.getRightAnswer());
        // A right rate of 80 displays as 80 %.
        if (mInfo.get(practice.getQuestionId()) != null) {
            ((TextView) view.findViewById(R.id.tv_practice_times)).setText(mInfo.get(practice.getQuestionId()).getUser_num());
            ((TextView) view.findViewById(R.id.tv_right_percent)).setText(mInfo.get(practice.getQuestionId()).getRight_probability() + " %");
        }
        LinearLayout option_container = (LinearLayout) view.findViewById(R.id.ll_container);
        option_container.removeAllViews();
        for (String s : practice.getOptions()) {
            // Options get the same dotting as on the practice page, so A3 becomes A.3 and can
            // match the stored selected options.
            String option = s.replace("A", "A.").replace("B", "B.").replace("C", "C.").replace("D", "D.").replace("E", "E.");
            // State 1 marks a right option, 2 a chosen option that is wrong, 0 one that is
            // neither; a right option shows as right whether or not it was chosen.
            if (practice.isRight(option)) {
                option_container.addView(getOption(option, 1));
            } else if (!practice.isRight(option)) {
                if (practice.getSelectedOptions().contains(option)) {
                    option_container.addView(getOption(option, 2));
                } else {
                    option_container.addView(getOption(option, 0));
                }
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Same layout as the practice page's option buttons; i picks the background, and any value
     * other than 1 or 2 gives the normal one.
     */
    private Button getOption(String option, int i) {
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
        switch (i) {
            case 1:
                button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_practice_option_selected));
                break;
            case 2:
                button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_practice_option_wrong));
                break;
            default:
                button.setBackground(mContext.getResources().getDrawable(R.drawable.bg_practice_option_normal));
                break;
        }
        return button;
    }
}
