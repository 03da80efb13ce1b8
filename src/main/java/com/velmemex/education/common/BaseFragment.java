/*
 * Base fragment whose subclasses override onVisible and onInvisible to react when a pager shows or
 * hides them; setUserVisibleHint is their only caller. goTop hands the root view to scrollToTop, a
 * depth-first search that scrolls the first scrollable view it finds in child order and leaves any
 * later ones alone.
 */
package com.velmemex.education.common;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import solid.ren.skinlibrary.base.SkinBaseFragment;

/**
 * Base of the app's fragments. It keeps the "param1"/"param2" arguments of newInstance in
 * mParam1/mParam2 and reports pager visibility changes through onVisible/onInvisible.
 */
public class BaseFragment extends SkinBaseFragment {
    protected String mParam1;
    protected String mParam2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was created without newInstance, and both fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    /** Scrolls the first list or scroll view of the page back to its top. */
    public void goTop() {
        if (getView() != null) {
            scrollToTop(getView());
        }
    }

    /**
     * Returns true once a view has been scrolled, which stops the loop in each parent; for
     * example, a layout holding a header and then a RecyclerView scrolls only that list.
     */
    private static boolean scrollToTop(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollToPosition(0);
            return true;
        }
        if (view instanceof ScrollView || view instanceof NestedScrollView) {
            view.scrollTo(0, 0);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (scrollToTop(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
