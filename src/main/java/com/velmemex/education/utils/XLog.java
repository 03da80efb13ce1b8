/*
 * Wraps android.util.Log under the default tag "XLog" or a given tag. String.valueOf turns a null
 * message into the text "null" before it reaches Log.
 */
package com.velmemex.education.utils;

import android.util.Log;

public class XLog {

    private static final String TAG = "XLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * Verbose detail, e.g. whole SDK objects.
     */
    public static void x(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable e) {
        // The throwable's message may be null and is guarded the same way; the stack trace is
        // passed as the third argument.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
