/*
 * Chooses a cache directory path from the application context held by App, so callers need no
 * Context. It uses the app's external cache when external storage is mounted or not removable, and
 * the internal cache otherwise.
 */
package com.velmemex.education.utils.downloador;

import android.content.Context;
import android.os.Environment;

import com.velmemex.education.App;

public class DownloadHelper {

    String cachePath = null;

    /**
     *  获取缓存路径
     */
    public static String getCachePath(){
        String path = null;
        Context context = App.getInstance().getApplicationContext();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            path = context.getExternalCacheDir().getPath();
        } else {
            path =context.getCacheDir().getPath();
        }
        return path;
    }
}
