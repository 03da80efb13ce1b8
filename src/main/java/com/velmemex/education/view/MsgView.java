/*
 * Styles a TextView as a red badge with white centred text. Both constructors share one setup
 * path, because the one-argument constructor delegates with null attributes.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A red badge showing an unread count.
 */
public class MsgView extends AppCompatTextView {
    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // 100px corners make the badge a pill, or a circle when it is square, for any height up to
        // 200px.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setContent(String content) {
        setText(content);
    }
}
