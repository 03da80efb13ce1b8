package com.velmemex.education.view;

/**
 * Told by a child view when it starts and stops dragging, so the parent leaves the gesture to it.
 */
public interface OnChildMovingListener {
    void startDrag();

    void stopDrag();
}
