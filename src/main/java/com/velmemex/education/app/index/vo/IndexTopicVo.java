package com.velmemex.education.app.index.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Home topic list request; tid is the server's paging cursor.
 */
public class IndexTopicVo extends PageVo {
    private String userId;
    private String tid;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
