/*
 * Serializable record of a followed user or a fan, so it can travel in an Intent or Bundle. Every
 * field is read through a getter, and is_focus is the only one with a setter.
 */
package com.velmemex.education.app.user.activity.model;

import java.io.Serializable;

/**
 * A followed user or a fan; fid is the fan's id, bid the followed user's id.
 */
public class AttentionObject implements Serializable {
    private String realname;
    private String nickname;
    private String autograph;
    private String avatar;
    private int user_type;
    private int is_focus;
    private int fid;
    private int bid;

    public String getRealname() {
        return realname;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getUser_type() {
        return user_type;
    }

    public int getIs_focus() {
        return is_focus;
    }

    /**
     * The only setter, so the follow flag is the one field that can change after the object is
     * filled.
     */
    public void setIs_focus(int is_focus) {
        this.is_focus = is_focus;
    }

    public int getFid() {
        return fid;
    }

    public int getBid() {
        return bid;
    }
}
