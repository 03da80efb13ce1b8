package com.velmemex.education.app.user.activity.vo;

/**
 * Request for the member levels of a major.
 */
public class MemberRequest {
    private String majorid;

    public void setMajorid(String majorid) {
        this.majorid = majorid;
    }
}
