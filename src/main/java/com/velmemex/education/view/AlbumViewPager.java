/*
 * A ViewPager that stops taking touch events from its pages while a child reports a drag.
 * startDrag sets a flag, and onInterceptTouchEvent declines every interception until stopDrag
 * clears it.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

public class AlbumViewPager extends ViewPager implements OnChildMovingListener {

    private boolean mChildIsBeingDragged = false;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mChildIsBeingDragged) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void startDrag() {
        mChildIsBeingDragged = true;
    }

    @Override
    public void stopDrag() {
        mChildIsBeingDragged = false;
    }
}
