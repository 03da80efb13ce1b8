/*
 * Shows a list of arbitrary objects followed by one trailing loading row in a RecyclerView. A
 * caller-supplied ViewCreator creates and binds the data rows, while the adapter owns the item
 * list and builds the loading row itself. A DataLoadingSubject, given at construction or replaced
 * through bingLoading, decides whether that row's spinner is visible. refresh replaces the list
 * and loadMore appends to it; both redraw the whole data set.
 */
package com.velmemex.education.utils.recycleview;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.talsalin.education.R;

import java.util.ArrayList;
import java.util.List;

public class EBaseRecyclerViewLineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ITEM_MORE = 1;

    private final Activity host;
    private final LayoutInflater layoutInflater;
    private DataLoadingSubject dataLoading;
    private List<Object> items;
    private ViewCreator viewCreator;

    public EBaseRecyclerViewLineAdapter(Activity host,ViewCreator viewCreator, DataLoadingSubject dataLoading ) {
        this.host = host;
        this.layoutInflater = LayoutInflater.from(host);
        this.items = new ArrayList<>();
        this.viewCreator =viewCreator;
        this.dataLoading = dataLoading;
    }

    public void bingLoading(DataLoadingSubject dataLoading) {
        this.dataLoading = dataLoading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            return viewCreator.onCreateViewHolder(layoutInflater, parent);
        }

        // Any view type other than TYPE_ITEM gets the loading holder, and LoadingMoreHolder casts
        // its root view, so the root of infinite_loading must be a ProgressBar.
        return new EBaseRecyclerViewLineAdapter.LoadingMoreHolder(layoutInflater.inflate(R.layout.infinite_loading, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last item fails this test. With 3 items, positions 0 to 2
        // are TYPE_ITEM and position 3 is TYPE_ITEM_MORE; with an empty list, position 0 is the
        // loading row.
        if (position < getDataItemCount() && getDataItemCount() > 0) {
            return TYPE_ITEM;
        }
        return TYPE_ITEM_MORE;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (position < getDataItemCount() && getDataItemCount() > 0) {
            viewCreator.onBindViewHolder(holder, getItem(position));
        } else {
            // The cast holds because this test matches the one in getItemViewType, so these
            // positions were given a LoadingMoreHolder.
            bindLoadingViewHolder((LoadingMoreHolder) holder, position);
        }

    }

    private Object getItem(int position) {

        // Returns null for any position outside the list; with 3 items, position 3 gives null.
        return items != null && items.size() >= 1 && position <= (items.size() - 1) ? items.get(position) : null;
    }

    private void bindLoadingViewHolder(EBaseRecyclerViewLineAdapter.LoadingMoreHolder holder, int position) {
        // Position 0 can only reach here when the list is empty, so the spinner stays hidden for
        // an empty list. It is also hidden when no loading subject is bound or nothing is loading.
        // INVISIBLE keeps the row's space.
        holder.progress.setVisibility((position > 0) && dataLoading != null && dataLoading.isDataLoading() ?
                View.VISIBLE : View.INVISIBLE);
    }

    private int getDataItemCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {

        // The extra 1 is the loading row, so the count is at least 1 even with no data.
        return getDataItemCount() + 1;
    }

    public void refresh(List list) {

        // A null list is ignored and the current items stay; an empty list clears the adapter.
        if (list == null) {
            return;
        }

        items.clear();
        items.addAll(list);
        this.notifyDataSetChanged();
    }

    public void loadMore(List list) {

        if (list == null) {
            return;
        }

        // New items are appended after the old ones, so the loading row moves to the new end.
        items.addAll(list);
        this.notifyDataSetChanged();

    }


    private class LoadingMoreHolder extends RecyclerView.ViewHolder {
        ProgressBar progress;

        public LoadingMoreHolder(View itemView) {
            super(itemView);

            this.progress = (ProgressBar) itemView;
        }
    }


    /**
     * Lets the caller supply the data rows: it creates their holders and binds each non-loading
     * position to its item.
     */
    public interface ViewCreator {

        RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent);

        void onBindViewHolder(RecyclerView.ViewHolder holder, Object item);

    }

}
