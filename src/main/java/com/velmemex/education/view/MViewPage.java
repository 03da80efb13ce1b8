/*
 * Passes both ViewPager constructors through unchanged, so the pager can be created in code or
 * inflated from layout XML.
 */
package com.velmemex.education.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the tabbed screens.
 */
public class MViewPage extends ViewPager {
    public MViewPage(Context context) {
        super(context);
    }

    public MViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
