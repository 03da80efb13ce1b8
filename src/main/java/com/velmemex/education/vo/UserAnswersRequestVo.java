/*
 * A paged request for one user's answers, adding the user id to PageVo.
 */
package com.velmemex.education.vo;

public class UserAnswersRequestVo extends PageVo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
