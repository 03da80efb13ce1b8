/*
 * Holds one user's profile summary as plain fields with matching getters and setters; nothing
 * validates, parses or links the values, so each getter returns exactly what its setter last
 * stored, or the field default.
 */
package com.velmemex.education.app.luntan.model;

public class CenterUserInfo {

    private String fans_num;//粉丝数
    private String topic_num;//贴子数
    /**
     * The only numeric field here; it is 0 until setUser_type is called, while every String field
     * starts as null.
     */
    private int user_type;  //用户类型
    private String avatar;//头像
    private String autograph;//个性签名
    private String nickname;//昵称

    public void setFans_num(String fans_num) {
        this.fans_num = fans_num;
    }

    public void setTopic_num(String topic_num) {
        this.topic_num = topic_num;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getTopic_num() {
        return topic_num;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAutograph(String autograph) {
        this.autograph = autograph;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_type() {

        return user_type;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAutograph() {
        return autograph;
    }

    public String getNickname() {
        return nickname;
    }
}
