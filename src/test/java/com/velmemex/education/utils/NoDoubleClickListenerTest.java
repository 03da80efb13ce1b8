/*
 * Calls a NoDoubleClickListener's onClick twice in a row with a null view and counts how often
 * onNoDoubleClick runs.
 */
package com.velmemex.education.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class NoDoubleClickListenerTest {
    @Test
    public void aSecondClickWithinASecondIsDropped() {
        // A one-element array is used because the anonymous class can only capture effectively
        // final locals.
        final int[] clicks = new int[1];
        NoDoubleClickListener listener = new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                clicks[0]++;
            }
        };
        listener.onClick(null);
        // The second call comes at once, well inside the listener's interval, so the count stays
        // at 1.
        listener.onClick(null);
        assertEquals(1, clicks[0]);
    }
}
