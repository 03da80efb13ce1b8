package com.velmemex.education.app.luntan.model;

/**
 * A like, follow or reply notice; status 1/3 likes, 4 follow, 2/5 replies.
 */
public class DianZanMessage {
    private String avatar;
    private String nickname;
    private int status;
    private String tid;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }
}
