/*
 * Lays out a 30-row RecyclerView by hand, with ten 100-pixel rows in a 1000-pixel viewport. It
 * calls InfiniteScrollListener.onScrolled directly after each scroll and counts onLoadMore calls.
 * The listener gets the layout manager for positions and a lambda that reads the loading flag, so
 * changing the flag between calls changes its answer without building a new listener.
 */
package com.velmemex.education.utils.recycleview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfiniteScrollListenerTest {
    /**
     * loads counts onLoadMore calls, and loading is the value the listener's lambda returns.
     */
    private final int[] loads = new int[1];
    private final boolean[] loading = new boolean[1];

    @Test
    public void loadsMoreWithinFiveRowsOfTheEndUnlessLoading() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        LinearLayoutManager manager = new LinearLayoutManager(list.getContext());
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(parent.getContext());
                // Each row is a fixed 100 by 100 pixels, so a 1000-pixel-high list shows exactly
                // ten.
                row.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        InfiniteScrollListener listener = new InfiniteScrollListener(manager, () -> loading[0]) {
            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        };
        // 30 rows, 10 on screen: first visible 0 is far from the end, 15 gives 20 <= 15 + 5.
        scrollTo(list, manager, 0);
        // A positive dy is a downward scroll. The same dy of 10 is passed every time, so only
        // position and the loading flag change the outcome.
        listener.onScrolled(list, 0, 10);
        assertEquals(0, loads[0]);
        scrollTo(list, manager, 15);
        listener.onScrolled(list, 0, 10);
        assertEquals(1, loads[0]);
        loading[0] = true;
        // The position is the same one that just loaded, but the lambda now reports loading, so
        // there is no second call.
        listener.onScrolled(list, 0, 10);
        assertEquals(1, loads[0]);
    }

    private static void scrollTo(RecyclerView list, LinearLayoutManager manager, int position) {
        // scrollToPositionWithOffset only records the target. The measure and layout that follow
        // place the rows, because nothing else runs a layout pass for a list with no window.
        manager.scrollToPositionWithOffset(position, 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 1000);
        // This confirms the layout really shows ten rows starting at the wanted position before
        // the listener is consulted.
        assertEquals(10, list.getChildCount());
        assertEquals(position, manager.findFirstVisibleItemPosition());
    }
}
