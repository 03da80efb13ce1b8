package com.velmemex.education.app.luntan.vo;

/**
 * Request for a page of notices of the given status list, e.g. "1,3".
 */
public class MessageDianZanVo {
    private String userId;
    private String status;
    public int page;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
