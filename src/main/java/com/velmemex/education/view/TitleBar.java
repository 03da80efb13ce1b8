/*
 * Inflates a three-part bar into itself, gives it the primary colour when the layout set no
 * background, and fills the title and right text from XML attributes. By default the left view
 * finishes the hosting activity. A view holds one click listener, so setLeftClickListener replaces
 * that default rather than adding to it. The getters hand out the text views for callers to change
 * at runtime.
 */
package com.velmemex.education.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalin.education.R;

/**
 * Title bar with a back button (finishes the activity unless another listener is set), a title
 * (app:titleText) and a right text button (app:rightText).
 */
public class TitleBar extends RelativeLayout {
    private final TextView mTvTitle;
    private final TextView mTvRight;
    private final View mLeft;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_title_bar, this);
        // This check runs after the super constructor has applied any background from the layout
        // XML, so that background wins over the default colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorPrimary);
        }
        mLeft = findViewById(R.id.title_bar_left);
        mTvTitle = findViewById(R.id.title_bar_title);
        mTvRight = findViewById(R.id.title_bar_right);
        // The one-argument constructor passes null attrs, which gives an array with no values, so
        // both texts are set to null and show empty.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        mTvTitle.setText(a.getString(R.styleable.TitleBar_titleText));
        mTvRight.setText(a.getString(R.styleable.TitleBar_rightText));
        // The TypedArray has to be recycled once it has been read, and nothing may read from it
        // after this.
        a.recycle();
        mLeft.setOnClickListener(v -> {
            // The view's context may be a wrapper rather than the Activity itself, and in that
            // case the tap does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setLeftClickListener(OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        mTvRight.setOnClickListener(listener);
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public TextView getTvRight() {
        return mTvRight;
    }
}
