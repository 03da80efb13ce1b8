package com.velmemex.education.common.adapter.base;

/**
 * Tells a {@link SectionAdapter} how its section headers look and which title each item falls under.
 */
public interface SectionSupport<T> {
    int sectionHeaderLayoutId();

    int sectionTitleTextViewId();

    String getTitle(T t);
}
