/*
 * Replaces its text with a rounded box of the given colour and draws the text in white inside it.
 * mRadius serves as both the corner radius and the horizontal padding on each side. getSize and
 * draw must compute the same width, or the following text overlaps or leaves a gap.
 */
package com.velmemex.education.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in white on a rounded background of the given colour (a label such as "单选题").
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int mBgColor;
    private final int mRadius;

    public RoundBackgroundColorSpan(int bgColor, int radius) {
        mBgColor = bgColor;
        mRadius = radius;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40px with radius 6 takes 40 + 12 = 52px. fm is left untouched,
        // so the line height does not change.
        return (int) paint.measureText(text, start, end) + 2 * mRadius;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        paint.setColor(mBgColor);
        canvas.drawRoundRect(new RectF(x, top, x + paint.measureText(text, start, end) + 2 * mRadius, bottom), mRadius, mRadius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + mRadius, y, paint);
        // The paint is shared with the rest of the line, so its original colour is put back after
        // drawing.
        paint.setColor(color);
    }
}
