/*
 * Serializable record for one downloaded file, queried from the SQLite table "MDownloadVo" and
 * listed by MDownloadActivity; percent and status are kept as strings.
 */
package com.velmemex.education.app.user.activity;

import java.io.Serializable;

public class MDownloadVo implements Serializable {
    public String id;
    public String originUrl;
    public String name;
    public String localPath;
    public String percent;
    public String status;
    /**
     * Compared against "courseware" and MDownloader's file types to choose the tab and the name
     * suffix.
     */
    public String type;

    /**
     * The activity compares a status only with STATUS_FINISH; any other value shows the pause icon
     * and the percent.
     */
    public static String STATUS_DOWNLOADING = "downloading";
    public static String STATUS_FINISH = "finish";
    public static String STATUS_PAUSED = "paused";
    public static String STATUS_FAILED = "fialed";

    @Override
    public String toString() {
        return "MDownloadVo{" +
                "id='" + id + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", name='" + name + '\'' +
                ", localPath='" + localPath + '\'' +
                ", percent='" + percent + '\'' +
                ", status='" + status + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
