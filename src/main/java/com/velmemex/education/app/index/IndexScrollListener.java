/*
 * Loads the next page of home topics when its base class calls onLoadMore. It advances topicVo's
 * page and marks the adapter as loading, so the fragment's isDataLoading check reports true. It
 * then switches IndexFragment to append mode. After a one-second pause on a new thread, it copies
 * the latest tid into topicVo and calls getIndexTopics.
 */
package com.velmemex.education.app.index;

import android.support.v7.widget.LinearLayoutManager;

import com.velmemex.education.utils.recycleview.DataLoadingSubject;
import com.velmemex.education.utils.recycleview.InfiniteScrollListener;

class IndexScrollListener extends InfiniteScrollListener {
    final IndexFragment indexFragment;

    IndexScrollListener(IndexFragment indexFragment,LinearLayoutManager linearLayoutManager, DataLoadingSubject mDataLoadingSubject) {
        super(linearLayoutManager, mDataLoadingSubject);
        this.indexFragment = indexFragment;

    }

    @Override
    public void onLoadMore() {
        indexFragment.topicVo.setPage(indexFragment.topicVo.page + 1);
        indexFragment.adapter.setIsLoading(true);
        indexFragment.isRefresh = false;
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            indexFragment.topicVo.setTid(indexFragment.tid);
            indexFragment.getIndexTopics();
        }).start();

    }
}
