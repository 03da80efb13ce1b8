package com.velmemex.education.app.user.activity.vo;

/**
 * The WeChat OAuth token answer.
 */
public class WXToken {
    public String access_token;
    public String openid;
}
