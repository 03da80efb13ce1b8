/*
 * Holds the user id with an optional new nickname and password. Anything not set stays null, and
 * the getters let the caller read back the values it changed.
 */
package com.velmemex.education.vo;

/**
 * Changes to the user; only the fields set are sent.
 */
public class UpdateUser {
    private String userId;
    private String nickName;
    private String password;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
