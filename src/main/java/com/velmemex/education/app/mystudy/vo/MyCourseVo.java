package com.velmemex.education.app.mystudy.vo;

/**
 * Request for the user's recommended courses.
 */
public class MyCourseVo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
