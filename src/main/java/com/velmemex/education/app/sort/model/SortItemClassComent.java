/*
 * Read-only comment record with the commenter's avatar and name, the text, the creation time and
 * the score, each a String with a getter.
 */
package com.velmemex.education.app.sort.model;

/**
 * One comment on a course.
 */
public class SortItemClassComent {
    private String avatar;
    private String realName;
    private String commentContent;
    private String createTime;
    /**
     * A String, so the score must be parsed before any numeric use.
     */
    private String points;

    public String getAvatar() {
        return avatar;
    }

    public String getRealName() {
        return realName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPoints() {
        return points;
    }
}
