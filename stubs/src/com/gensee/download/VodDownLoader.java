// Stand-in for the Gensee replay SDK (not served): no streaming server is here, so every download reports the
// SDK's download error.
package com.gensee.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VodDownLoader {
    /** onDLError code: the recording's server could not be reached. */
    public static final int ERR_SERVER = -1;

    public interface OnDownloadListener {
        void onDLStart(String vodId);

        void onDLStop(String vodId);

        void onDLPrepare(String vodId);

        void onDLPosition(String vodId, int percent);

        void onDLFinish(String vodId, String localPath);

        void onDLError(String vodId, int errCode);
    }

    private static VodDownLoader instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnDownloadListener listener;
    private String downloadDir;
    private boolean autoDownloadNext;

    public static synchronized VodDownLoader instance(Context context, String userId, OnDownloadListener listener,
                                                      String downloadDir) {
        if (instance == null) {
            instance = new VodDownLoader();
        }
        instance.listener = listener;
        instance.downloadDir = downloadDir;
        return instance;
    }

    public void setAutoDownloadNext(boolean autoDownloadNext) {
        this.autoDownloadNext = autoDownloadNext;
    }

    public boolean download(String vodId) {
        OnDownloadListener l = listener;
        main.post(() -> l.onDLError(vodId, ERR_SERVER));
        return true;
    }

    /** Every download has failed at once, so none is running to be stopped. */
    public boolean stop(String vodId) {
        return false;
    }
}
