package com.velmemex.education.app.user.activity.vo;

/**
 * The address of an uploaded file.
 */
public class UrlResponse {
    public String url;

    public String getUrl() {
        return url;
    }
}
