/*
 * Feeds the options of one choice question into a ListView, one row per QuestionOptionBean with a
 * label and a CheckedTextView. getView builds each row's text from the option's name and value. It
 * then takes the row's check mark from the ListView's own checked positions, so selection state
 * lives in the ListView, not in the adapter. The shared BooleanPack is only read here, and
 * setShowCheck decides whether the check box is shown at all.
 */
package com.velmemex.education.app.questions.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.mystudy.model.BooleanPack;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.vo.QuestionOptionBean;

import java.util.List;

public class OptionsListAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * Public and held by reference, so edits a caller makes to this list show up on the next
     * refresh; getCount is its size.
     */
    public List<QuestionOptionBean> options;
    private Context mContext;
    ListView lv;
    private BooleanPack answerStatus;
    private QuestionOptionBean bean;
    /**
     * When false, every row hides its CheckedTextView (GONE); the change only reaches rows built
     * after it is made.
     */
    private boolean showCheck = true;

    public OptionsListAdapter(Context context, List<QuestionOptionBean> options, ListView lv,
                              BooleanPack answerStatus) {
        this.mContext = context;
        this.options = options;
        this.lv = lv;
        this.answerStatus = answerStatus;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the option bean.
        return i;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }


    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A new row is inflated on each call, and convertView is not used.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.list_item_option,
                null);
        CheckedTextView checkBox = (CheckedTextView) itemView.
                findViewById(R.id.ctv_name);
        checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) itemView.findViewById(R.id.tv_option);

        QuestionOptionBean bean = options.get(i);
        // An option without a valid name and a valid value gets an empty View in place of a row.
        if (StringUtils.isValid(bean.getName()) && StringUtils.isValid(bean.getValue())) {
            if (options.get(i).getValue().endsWith(".png") || options.get(i).getValue().startsWith("http://")
                    || options.get(i).getValue().endsWith(".jpg")) {
                textView.setText(bean.getName() + ". ");
            } else {
                textView.setText(bean.getName() + ". " + bean.getValue());
            }
        } else {
            return new View(mContext);
        }
        Log.d(TAG, "getView: status is " + answerStatus.status);
        // In both branches the mark is only ever set to checked when the option is selected, and
        // neither branch clears it.
        if (answerStatus.status) {
            if (bean.isRight() && bean.selected) {
                checkBox.setChecked(true);
            } else if (bean.isSelected()) {
                checkBox.setChecked(true);
            }
        } else {
            if (bean.isSelected()) {
                checkBox.setChecked(true);
            }
        }
        // Runs last and overwrites the mark set above with the ListView's checked state for this
        // position, so that state is what the row shows.
        updateBackground(i, checkBox);
        return itemView;
    }

    public void updateBackground(int position, CheckedTextView checkText) {
        if (lv.isItemChecked(position)) {
            //选中
            checkText.setChecked(true);
        } else {
            checkText.setChecked(false);
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Reports that not all items are enabled, even though isEnabled returns true for every
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }
}
