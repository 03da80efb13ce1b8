/*
 * Merges header rows into a CommonAdapter's list. getItemCount rebuilds the header map each time
 * RecyclerView asks for the count, and every other method translates adapter positions to data
 * indexes through that map. Header rows use view type Integer.MAX_VALUE, so they never clash with
 * the delegate indexes of the base class.
 */
package com.velmemex.education.common.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A {@link CommonAdapter} that puts a header row before each run of items sharing a title
 * ({@link SectionSupport#getTitle}); items without a title get no header.
 */
public abstract class SectionAdapter<T> extends CommonAdapter<T> {
    private static final int TYPE_SECTION = Integer.MAX_VALUE;
    private final SectionSupport<T> mSectionSupport;
    /** Adapter position of each header, with its title. Rebuilt on each item count. */
    private final SparseArray<String> mSections = new SparseArray<>();

    public SectionAdapter(Context context, int layoutId, List<T> datas, SectionSupport<T> sectionSupport) {
        super(context, layoutId, datas);
        mSectionSupport = sectionSupport;
    }

    private void findSections() {
        mSections.clear();
        String last = null;
        for (int i = 0; mDatas != null && i < mDatas.size(); i++) {
            String title = mSectionSupport.getTitle(mDatas.get(i));
            if (title != null && !title.equals(last)) {
                // The key adds the number of headers already placed, which gives the header's
                // adapter position; for example, titles A, A, B put headers at 0 and 3, with the
                // items at 1, 2 and 4.
                mSections.put(i + mSections.size(), title);
            }
            last = title;
        }
    }

    private int getIndexForPosition(int position) {
        int headers = 0;
        // Counts the headers at or before the position, relying on SparseArray keeping its keys
        // sorted; for position 4 above, two headers give data index 2.
        for (int i = 0; i < mSections.size() && mSections.keyAt(i) <= position; i++) {
            headers++;
        }
        return position - headers;
    }

    @Override
    public int getItemCount() {
        // Rebuilding here keeps the headers in step with mDatas whenever notifyDataSetChanged
        // makes RecyclerView ask for the count again.
        findSections();
        return super.getItemCount() + mSections.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mSections.get(position) != null) {
            return TYPE_SECTION;
        }
        return super.getItemViewType(getIndexForPosition(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SECTION) {
            return ViewHolder.createViewHolder(mContext, parent, mSectionSupport.sectionHeaderLayoutId());
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String title = mSections.get(position);
        if (title != null) {
            ((TextView) holder.getView(mSectionSupport.sectionTitleTextViewId())).setText(title);
            return;
        }
        super.onBindViewHolder(holder, getIndexForPosition(position));
    }
}
