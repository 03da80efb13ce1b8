package com.velmemex.education.app.user.activity.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Request for a page of collections; status "1" courses, "2" topics, "3" questions.
 */
public class CollectionListVo extends PageVo {
    private String userId;
    private String status;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
