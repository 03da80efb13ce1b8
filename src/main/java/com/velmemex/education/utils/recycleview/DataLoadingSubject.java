package com.velmemex.education.utils.recycleview;

/**
 * Polled by the adapter footer and the scroll listener before loading more.
 */
public interface DataLoadingSubject {

    /**
     * Indicate whether the app currently loading data (loading more)?
     */
    boolean isDataLoading();

}
