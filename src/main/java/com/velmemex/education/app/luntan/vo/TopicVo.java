package com.velmemex.education.app.luntan.vo;

/**
 * Request for a page of a user's own topics (getuserTopic).
 */
public class TopicVo {
    private String userId;
    public int page;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
