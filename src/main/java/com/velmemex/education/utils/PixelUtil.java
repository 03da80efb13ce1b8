/*
 * Converts sizes and reads the screen size from the application's current display metrics, which
 * are fetched again on every call.
 */
package com.velmemex.education.utils;

import android.util.DisplayMetrics;

import com.velmemex.education.App;

public class PixelUtil {

    private static DisplayMetrics metrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.0, so 5px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }
}
