/*
 * Watches a LinearLayoutManager-backed list and asks a subclass to load more when the user nears
 * the end, unless a load is already running. After that check, each scroll event reports exactly
 * one of reached-top, reached-bottom, scrolled-up or scrolled-down. Subclasses must implement
 * onLoadMore; the other hooks do nothing unless overridden.
 */
package com.velmemex.education.utils.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private final LinearLayoutManager layoutManager;
    private final DataLoadingSubject dataLoading;

    public InfiniteScrollListener(LinearLayoutManager layoutManager
            , DataLoadingSubject dataLoading) {
        this.layoutManager = layoutManager;
        this.dataLoading = dataLoading;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        // Example: with 50 items, 10 attached children and first visible position 35, the test is
        // 40 <= 40, so onLoadMore runs. Later scroll events call it again until isDataLoading
        // returns true.
        int childCount = view.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // Load more if we have reached near the end of the list
        if (!dataLoading.isDataLoading()
                && (totalItemCount - childCount) <= (firstVisibleItem + VISIBLE_THRESHOLD)) {
            onLoadMore();
        }

        // The top is checked first, so a list too short to scroll always reports the top.
        if (!view.canScrollVertically(-1)) {
            onScrolledToTop();
        } else if (!view.canScrollVertically(1)) {
            onScrolledToBottom();
        } else if (dy < 0) {
            onScrolledUp();
        } else if (dy > 0) {
            onScrolledDown();
        }

    }

    public abstract void onLoadMore();

    public void onScrolledUp() {
    }

    public void onScrolledDown() {
    }

    public void onScrolledToTop() {
    }

    public void onScrolledToBottom() {
    }
}
