package com.velmemex.education.app.user.activity.vo;

import com.velmemex.education.vo.PageVo;

/**
 * Request for a page of the people a user follows, or of the user's fans.
 */
public class AttentionVo extends PageVo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
