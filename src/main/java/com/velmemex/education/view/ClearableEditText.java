/*
 * An AppCompat edit text that shows a tinted clear icon at its right edge while it has focus and
 * holds text. Tapping the icon clears the text and any error. The view registers itself as its own
 * touch, focus and text listener, so the public setters for those listeners only store an outside
 * listener, which the internal handlers call afterwards. The underline background switches between
 * the selected and unselected drawables as focus changes.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talsalin.education.R;

public class ClearableEditText extends AppCompatEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearTextIcon;
    private View.OnFocusChangeListener mOnFocusChangeListener;
    private View.OnTouchListener mOnTouchListener;

    public ClearableEditText(Context context) {
        super(context);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Leaves the internal focus listener from init in place. The listener stored here is called
     * from onFocusChange after the icon and the background have been updated.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        mOnFocusChangeListener = onFocusChangeListener;
    }

    /**
     * Only stores the listener. onTouch forwards to it only for touches that miss the visible
     * clear icon.
     */
    @Override
    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    private void init(Context context) {
        Drawable tmp = DrawableCompat.wrap(ContextCompat.getDrawable(context, R.mipmap.ic_close));
        DrawableCompat.setTint(tmp, getCurrentHintTextColor());
        mClearTextIcon = tmp;
        // The bounds are square, because the intrinsic height is used for both sides.
        mClearTextIcon.setBounds(0, 0, mClearTextIcon.getIntrinsicHeight(), mClearTextIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // These calls go to super because the overridden setters only store a listener and would
        // never attach this view's own handlers.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setBackgroundResource(R.drawable.et_underline_unselected);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
            setBackgroundResource(R.drawable.et_underline_selected);
        } else {
            setClearIconVisible(false);
            setBackgroundResource(R.drawable.et_underline_unselected);
        }
        if (mOnFocusChangeListener != null) {
            mOnFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        if (mClearTextIcon.isVisible()) {
            int padding = getPaddingRight();
            // Any x to the right of the icon's left edge counts as a hit. For example, a width of
            // 400, right padding of 20 and an icon 48 wide give a hit for any x above 332.
            boolean tappedX = x > getWidth() - padding - mClearTextIcon.getIntrinsicWidth();
            if (tappedX) {
                // Only ACTION_UP clears the text. DOWN and MOVE on the icon are still consumed, so
                // the outside listener never sees them.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setError(null);
                    setText("");
                }
                return true;
            }
        }
        if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) {
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Text changes made without focus, such as setText from code, leave the icon as it is.
        if (isFocused()) {
            setClearIconVisible(charSequence.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    private void setClearIconVisible(boolean visible) {
        mClearTextIcon.setVisible(visible, false);
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Keeps the left, top and bottom compound drawables and swaps only the right one.
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], visible ? mClearTextIcon : null, compoundDrawables[3]);
    }


}
