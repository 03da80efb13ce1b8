/*
 * One news item. The id, title and summary are public fields, while the two cover image fields are
 * read only through getters.
 */
package com.velmemex.education.vo;

public class Notifications {
    public String newsId;
    public String title;
    /** HTML summary. */
    public String brief;
    private String cover_image;
    private String cover_small_image;

    public String getCover_image() {
        return cover_image;
    }

    public String getCover_small_image() {
        return cover_small_image;
    }
}
