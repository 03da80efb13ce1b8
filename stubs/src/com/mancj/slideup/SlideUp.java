// Stand-in for the SlideUp library (not served): slides a panel view in and out from its edge, reporting progress and visibility to listeners.
package com.mancj.slideup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class SlideUp {

    public enum State { HIDDEN, SHOWED }

    public interface Listener {
        interface Events extends Listener {
            void onSlide(float percent);

            void onVisibilityChanged(int visibility);
        }
    }

    private final View view;
    private final List<Listener> listeners;
    private final int sign;
    private ValueAnimator animator;
    private float downY;

    SlideUp(View view, List<Listener> listeners, int gravity, boolean gestures, State startState) {
        this.view = view;
        this.listeners = listeners;
        // Any gravity other than TOP slides vertically from the bottom here, whereas the library
        // also slides sideways for START and END.
        this.sign = gravity == Gravity.TOP ? -1 : 1;
        view.setVisibility(startState == State.SHOWED ? View.VISIBLE : View.GONE);
        if (gestures) {
            view.setOnTouchListener(this::onTouch);
        }
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.setTranslationY(sign * distance());
            notifyVisibility(View.VISIBLE);
        }
        slideTo(0);
    }

    public void hide() {
        if (isVisible()) {
            slideTo(100);
        }
    }

    public boolean isVisible() {
        return view.getVisibility() == View.VISIBLE;
    }

    private float distance() {
        return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
    }

    private float percent() {
        return Math.abs(view.getTranslationY()) * 100 / distance();
    }

    private void setPercent(float percent) {
        view.setTranslationY(sign * distance() * percent / 100);
        for (Listener l : listeners) {
            if (l instanceof Listener.Events) {
                ((Listener.Events) l).onSlide(percent);
            }
        }
    }

    private void notifyVisibility(int visibility) {
        for (Listener l : listeners) {
            if (l instanceof Listener.Events) {
                ((Listener.Events) l).onVisibilityChanged(visibility);
            }
        }
    }

    private void slideTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(percent(), target);
        animator.setDuration(300);
        animator.addUpdateListener(a -> setPercent((float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && target == 100 && view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    notifyVisibility(View.GONE);
                }
            }
        });
        animator.start();
    }

    private boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY() - view.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float moved = (event.getRawY() - downY) * sign;
                setPercent(Math.max(0, Math.min(100, moved * 100 / distance())));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (percent() > 30) {
                    hide();
                } else {
                    slideTo(0);
                }
                return true;
            default:
                return false;
        }
    }
}
