/*
 * Read-only profile record in which every field has only a getter, so the class carries data to
 * the views but offers no way to change it.
 */
package com.velmemex.education.app.user.activity.model;

/**
 * The user's profile and study statistics.
 */
public class UserInfo {
    private String avatar;
    private String nickname;
    private String autograph;
    private String realname;
    /**
     * The only int among the profile fields, so an absent value reads as 0 rather than null.
     */
    private int sex;
    private String bday;
    private String region;
    private String industry;
    private String occupation;
    private String workYear;
    /**
     * Watch time, study days and completed courses are kept as Strings, so they must be parsed
     * before any arithmetic.
     */
    private String watc_time;
    private String study_days;
    private String complete_course;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getRealname() {
        return realname;
    }

    public int getSex() {
        return sex;
    }

    public String getBday() {
        return bday;
    }

    public String getRegion() {
        return region;
    }

    public String getIndustry() {
        return industry;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getWorkYear() {
        return workYear;
    }

    public String getWatc_time() {
        return watc_time;
    }

    public String getStudy_days() {
        return study_days;
    }

    public String getComplete_course() {
        return complete_course;
    }
}
