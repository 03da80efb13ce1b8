/*
 * Recursively deletes everything under the activity's internal cache directory and keeps the
 * directory itself.
 */
package com.velmemex.education.utils;

import android.app.Activity;

import java.io.File;

public class Cleaner {

    /**
     * Deletes what the signed-out session left in the app's cache folder.
     */
    public static void clearLoginCache(Activity activity) {
        File[] files = activity.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        // listFiles returns null for plain files, so the recursion ends there; children are
        // deleted first because a directory must be empty before delete succeeds.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
