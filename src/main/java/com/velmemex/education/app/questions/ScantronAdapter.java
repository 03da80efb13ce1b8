/*
 * Adapter for an answer-sheet grid in which each cell shows a question number and, once that
 * question is answered, a colored circle. The number is the position plus the index offset plus
 * one. Answered cells are green when right and red when wrong; unanswered cells keep the layout's
 * default look.
 */
package com.velmemex.education.app.questions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.questions.modle.ScantronItem;
import com.velmemex.education.utils.PixelUtil;

import java.util.List;

public class ScantronAdapter extends BaseAdapter {
    public static int INDEX = 1;
    /**
     * Added to each cell's position to give its displayed number; the setter lets a caller number
     * the cells from a later question.
     */
    private int index;
    private Context mContext;
    private List<ScantronItem> mIds;
    LayoutInflater mLayoutInflater;
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public ScantronAdapter(Context context, List<ScantronItem> ids) {
        this.mContext = context;
        this.mIds = ids;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cell sizes are converted once from dp to pixels, here 46 by 24 dp.
        width = PixelUtil.dp2px(46);
        height = PixelUtil.dp2px(24);
    }

    private int width ;
    private int height;
    @Override
    public int getCount() {
        return mIds.size();
    }

    @Override
    public Object getItem(int position) {
        return mIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new cell on every call rather than reusing convertView.
        convertView = mLayoutInflater.inflate(R.layout.intem_scantron_layout, parent, false);
        TextView tv_text = convertView.findViewById(R.id.tv_text);
        ScantronItem item = (ScantronItem) getItem(position);
        // For example, with index 10 the cell at position 2 shows "13", and with index 0 the first
        // cell shows "1".
        tv_text.setText(String.valueOf(position+index+1));
        if(item.hadAnswer){
            if(item.isRight()){
                tv_text.setBackgroundResource(R.drawable.green_circle_bg);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.greed_night));
            }else{
                tv_text.setBackgroundResource(R.drawable.red_circle_bg);
                tv_text.setTextColor(mContext.getResources().getColor(R.color.red_night));
            }
        }

        // The cell returned is the TextView found in the inflated layout.
        return tv_text;
    }

}
