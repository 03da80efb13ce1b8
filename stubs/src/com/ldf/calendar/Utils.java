// Stand-in for the SuperCalendar library (not served): the marked days ("y-M-d" to a value) and the list scroll under the calendar.
package com.ldf.calendar;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;

import java.util.HashMap;

public final class Utils {
    private static HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static void setMarkData(HashMap<String, String> data) {
        markData = data;
    }

    /** Slides the list so that its top sits y pixels below the top of the parent. */
    public static void scrollTo(CoordinatorLayout parent, RecyclerView child, int y, int duration) {
        child.animate().translationY(y - child.getTop()).setDuration(duration).start();
    }
}
