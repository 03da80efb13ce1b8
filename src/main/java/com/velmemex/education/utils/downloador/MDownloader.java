/*
 * Client side of MDownloadService: download and stopDownload start the service with the
 * MDownloadVo under download_vo and an action code. The constants are the keys both sides share
 * for actions, callback broadcasts and their types. getFilePath maps a file name to a path in the
 * common download folder on external storage, creating the folder and an empty file when they are
 * missing.
 */
package com.velmemex.education.utils.downloador;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import com.velmemex.education.app.user.activity.MDownloadVo;

import java.io.File;
import java.io.IOException;

public class MDownloader {
    /**
     * Action of every result broadcast the service sends; receivers filter on it and read the id,
     * type and percent extras.
     */
    public static final String CALLBACK_ACTION = "MDOWNLOAD_ACTION";
    /**
     * Values carried in the "type" extra of those broadcasts.
     */
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILED = 1;
    public static final int TYPE_DOWNLOADING = 2;

    /**
     * Values of the action extra; the service ignores any other value.
     */
    public static final int ACTION_DOWNLOAD = -1;
    public static final int ACTION_CANCELED = -3;

    public static final String FILETYPE_COURSEWARE = "courseware";
    public static final String FILETYPE_LORE = "lore";

    public Context mContext;

    public MDownloadService mDownloadService;
    /**
     * Ends with a separator, so getFilePath can append a bare file name.
     */
    public static String COMMON_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + File.separator + "jooins" + File.separator + "COMMON_DOWNLOAD" + File.separator;

    private static MDownloader instance;

    private MDownloader() {
        mDownloadService = new MDownloadService();
    }

    public static MDownloader getInstance() {
        if (instance == null) {
            instance = new MDownloader();
        }
        return instance;
    }


    public void download(Context context, MDownloadVo downloadVo) {

        Intent downloadIntent = new Intent(context, MDownloadService.class);
        downloadIntent.putExtra("download_vo", downloadVo);
        downloadIntent.putExtra("action", ACTION_DOWNLOAD);

        context.startService(downloadIntent);
    }

    public void stopDownload(Context context, MDownloadVo downloadVo) {
        Intent downloadIntent = new Intent(context, MDownloadService.class);
        downloadIntent.putExtra("download_vo", downloadVo);

        // The service uses only the record's id; a download it has not listed is left as it is.
        downloadIntent.putExtra("action", ACTION_CANCELED);
        context.startService(downloadIntent);
    }

    /**
     * @param fileName
     * @return 在公共下载文件夹中获得一个文件的位置
     */
    public static String getFilePath(String fileName) {
        // A null or empty name returns null and creates nothing.
        if (fileName == null || TextUtils.isEmpty(fileName)) {
            return null;
        }
        File f1 = new File(COMMON_DOWNLOAD_PATH);
        if (!f1.exists()) {
            f1.mkdirs();
        }
        File f2 = new File(COMMON_DOWNLOAD_PATH + fileName);
        if (!f2.exists()) {
            try {
                // A failure here is only printed, and the path is still returned even though no
                // file may exist.
                f2.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return f2.getPath();
    }
}
