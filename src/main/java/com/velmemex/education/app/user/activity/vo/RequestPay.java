package com.velmemex.education.app.user.activity.vo;

/**
 * Request to pay for a member level.
 */
public class RequestPay {
    private String userId;
    private String memberTypeId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMemberTypeId(String memberTypeId) {
        this.memberTypeId = memberTypeId;
    }
}
