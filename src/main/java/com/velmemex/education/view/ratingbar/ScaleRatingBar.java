/*
 * Draws five stars in a row from two drawables and turns the touch position into a whole-number
 * rating. The star size comes from the filled drawable's intrinsic width, with 32dp as a fallback.
 * That size drives measuring, drawing and hit-testing alike, so changing a drawable re-lays out
 * the view. The rating starts at 0, which shows five empty stars, and after any touch it is
 * between 1 and 5.
 */
package com.velmemex.education.view.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Five stars; touching the n-th sets the rating to n.
 */
public class ScaleRatingBar extends View {
    private static final int NUM_STARS = 5;
    private Drawable mEmptyDrawable;
    private Drawable mFilledDrawable;
    private float mRating;

    public ScaleRatingBar(Context context) {
        this(context, null);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEmptyDrawable = ContextCompat.getDrawable(context, android.R.drawable.star_big_off);
        mFilledDrawable = ContextCompat.getDrawable(context, android.R.drawable.star_big_on);
    }

    public float getRating() {
        return mRating;
    }

    public void setEmptyDrawable(Drawable drawable) {
        mEmptyDrawable = drawable;
        requestLayout();
        invalidate();
    }

    public void setFilledDrawable(Drawable drawable) {
        mFilledDrawable = drawable;
        requestLayout();
        invalidate();
    }

    private int starSize() {
        int size = mFilledDrawable.getIntrinsicWidth();
        // A drawable with no intrinsic size reports a width of -1 or 0, so those cases fall back
        // to 32dp scaled by density.
        return size > 0 ? size : (int) (32 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = starSize();
        // resolveSize keeps the wanted size unless the parent's spec caps or fixes it. For
        // example, 48px stars with 8px padding on each side want 48*5+16 = 256px wide.
        setMeasuredDimension(
                resolveSize(size * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = starSize();
        for (int i = 0; i < NUM_STARS; i++) {
            // Star i is filled while i < rating, so a rating of 3 fills indices 0, 1 and 2.
            Drawable star = i < mRating ? mFilledDrawable : mEmptyDrawable;
            int left = getPaddingLeft() + i * size;
            star.setBounds(left, getPaddingTop(), left + size, getPaddingTop() + size);
            star.draw(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Rounding up counts the star under the finger from 1. With 48px stars and no padding,
        // x=100 gives ceil(2.08)=3. Touches at or left of the padding give 0 or less and are
        // raised to 1, and touches past the last star are cut to 5.
        float stars = (float) Math.ceil((event.getX() - getPaddingLeft()) / starSize());
        mRating = Math.max(1, Math.min(NUM_STARS, stars));
        invalidate();
        // Every event is consumed, from down through up, so dragging across the stars keeps
        // updating the rating.
        return true;
    }
}
