/*
 * Shows a centred, padded text option whose checked state only controls its colours. The state is
 * kept in mChecked, and setChecked repaints the background and text colour each time it is called.
 * The Checkable interface lets code set, read and toggle the state in one way.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.talsalin.education.R;

/**
 * A text option that is checked or not (filled in the accent colour when checked).
 */
public class SwitchTextView extends AppCompatTextView implements Checkable {
    private boolean mChecked;

    public SwitchTextView(Context context) {
        this(context, (AttributeSet) null);
    }

    /** For options made in code and added to {@code parent}. */
    public SwitchTextView(Context context, ViewGroup parent) {
        this(context, (AttributeSet) null);
    }

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 8dp of padding on every side: at density 2.0 that is 16px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Applies the unchecked colours from the start, since nothing else paints them before the
        // first toggle.
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        mChecked = checked;
        setBackgroundColor(checked ? getResources().getColor(R.color.colorAccent) : Color.parseColor("#EEEEEE"));
        setTextColor(checked ? Color.WHITE : Color.parseColor("#333333"));
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the colours always follow the new state.
        setChecked(!mChecked);
    }
}
