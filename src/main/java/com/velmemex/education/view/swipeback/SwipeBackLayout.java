/*
 * attachToActivity moves the decor view's first child into this layout and puts the layout in its
 * place, so a ViewDragHelper can move the whole screen content. A drag can begin only from the
 * left edge: direct captures are refused, and onEdgeDragStarted captures the content instead. On
 * release the content either settles back to 0 or slides to the full width, and reaching the full
 * width finishes the activity. attachToActivity must run before any touch, because the callbacks
 * use mContent and mActivity.
 */
package com.velmemex.education.view.swipeback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content so that dragging it from the left edge to the right finishes the
 * activity.
 */
public class SwipeBackLayout extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    private Activity mActivity;
    private View mContent;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Refusing direct captures means a touch in the middle of the screen never starts
                // a drag.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                mDragHelper.captureChildView(mContent, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A non-zero range lets the helper treat horizontal movement of the child as a
                // drag.
                return getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The content stays between flush left and fully off the right edge.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // The content goes out on any rightward fling or when it has been dragged past a
                // third of the width. With a 1080px width, a slow release at 400px is past 360 and
                // slides off.
                boolean out = xvel > 0 || child.getLeft() > getWidth() / 3;
                mDragHelper.settleCapturedViewAt(out ? getWidth() : 0, 0);
                // The invalidate starts the settle animation, which computeScroll then carries on
                // frame by frame.
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // The isFinishing check keeps finish from being called again while later frames
                // still report the final position.
                if (left >= getWidth() && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /** Moves the activity's window content into this layout. */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.removeView(mContent);
        addView(mContent);
        decor.addView(this);
    }

    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    public void scrollToFinishActivity() {
        // This is the same slide as a successful release, and onViewPositionChanged finishes the
        // activity when the content arrives.
        mDragHelper.smoothSlideViewTo(mContent, getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the gesture is disabled nothing is intercepted, so the children get every touch.
        return mEnable && mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the view one step, and while it reports more to do, another
        // frame is requested.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
