package com.velmemex.education.common.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * Single-layout list adapter: each item is bound by {@link #convert}. It also keeps the
 * "a page is loading" flag that the screens' infinite scroll asks before loading more.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;
    private boolean mIsLoading;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return mLayoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    public void setIsLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public boolean getLoading() {
        return mIsLoading;
    }
}
