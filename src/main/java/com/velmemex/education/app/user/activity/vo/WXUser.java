/*
 * Read-only WeChat user record; the image address, nickname and openid have getters, while unionid
 * is read as a public field.
 */
package com.velmemex.education.app.user.activity.vo;

/**
 * The WeChat user info answer.
 */
public class WXUser {
    private String headimgurl;
    private String nickname;
    private String openid;
    public String unionid;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }
}
