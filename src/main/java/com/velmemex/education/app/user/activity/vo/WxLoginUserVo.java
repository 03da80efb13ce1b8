/*
 * Sign-in request body whose four public fields can also be filled through setters: avatar,
 * nickname, openid and remark, with no getters.
 */
package com.velmemex.education.app.user.activity.vo;

/**
 * WeChat sign-in body; remark carries the WeChat unionid.
 */
public class WxLoginUserVo {
    public String avatar;
    public String nickname;
    public String openid;
    public String remark;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
