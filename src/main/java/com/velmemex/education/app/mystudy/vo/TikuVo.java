/*
 * Write-mostly request body for the question-bank list; user id, page, category id and name each
 * have a setter, and only cateid can be read back.
 */
package com.velmemex.education.app.mystudy.vo;

/**
 * Request for the user's question banks, optionally of one category (cateid).
 */
public class TikuVo {
    private String userId;
    private int page;
    /**
     * Optional, so it stays null when never set.
     */
    private String cateid;
    private String name;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getCateid() {
        return cateid;
    }

    public void setCateid(String cateid) {
        this.cateid = cateid;
    }

    public void setName(String name) {
        this.name = name;
    }
}
