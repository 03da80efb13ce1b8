package com.velmemex.education.app.luntan.model;

/**
 * Holds one recommended user entry: identity, role, name, counters, avatar and a focus flag, each
 * stored as a String through a plain setter and returned unchanged by its getter. Every field
 * starts as null.
 */
public class RecommendGz {

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public String getUserType() {
        return userType;
    }

    public String getRealName() {
        return realName;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public String getFocusNum() {
        return focusNum;
    }

    /**
     * userType is a String here, whereas CenterUserInfo keeps its user type as an int, so moving a
     * value between the two needs conversion.
     */
    private String userType;//角色
    private String realName;//真实姓名
    private String topicNum;//话题数
    private String focusNum;//关注数
    private String avatar;
    private String userId;
    private String userName;
    /**
     * isFocus is kept as text rather than a boolean, so callers compare strings, and it is null
     * until setIsFocus runs.
     */
    private String isFocus;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getIsFocus() {
        return isFocus;
    }
}
