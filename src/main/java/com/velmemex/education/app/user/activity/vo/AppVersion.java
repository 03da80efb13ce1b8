/*
 * Read-only update record with the version type, the change notes and the download address.
 */
package com.velmemex.education.app.user.activity.vo;

/**
 * A newer app version offered for download.
 */
public class AppVersion {
    private String verType;
    private String updateInfo;
    private String url;

    public String getVerType() {
        return verType;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public String getUrl() {
        return url;
    }
}
