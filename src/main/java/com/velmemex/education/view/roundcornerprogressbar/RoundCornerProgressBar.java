/*
 * Paints a light grey pill across the full width, then a second pill in the progress colour whose
 * width is the progress share of the view's width. The corner radius is half the height, so the
 * ends are semicircles.
 */
package com.velmemex.education.view.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talsalin.education.R;

/**
 * A horizontal progress bar (0..100) with round ends.
 */
public class RoundCornerProgressBar extends View {
    private static final float MAX = 100f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgressColor;
    private float mProgress;

    public RoundCornerProgressBar(Context context) {
        this(context, null);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressColor = getResources().getColor(R.color.colorPrimary);
    }

    public void setProgress(float progress) {
        // Values outside 0..100 are clamped: 150 draws a full bar and -5 draws no fill.
        mProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mPaint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, mPaint);
        mPaint.setColor(mProgressColor);
        // The width is computed in float, so 40 progress on a 300px view fills 300*40/100 = 120px
        // with no integer rounding.
        canvas.drawRoundRect(new RectF(0, 0, getWidth() * mProgress / MAX, getHeight()), radius, radius, mPaint);
    }
}
