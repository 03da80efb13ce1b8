package com.velmemex.education.app.user.activity.vo;

/**
 * Request for a page of the user's coupons.
 */
public class YouHqVo {
    private String userId;
    public int page;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
