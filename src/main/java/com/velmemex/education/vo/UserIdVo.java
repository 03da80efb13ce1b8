/*
 * A request that carries only a user id; other request objects extend it to add their own fields.
 */
package com.velmemex.education.vo;

public class UserIdVo {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
