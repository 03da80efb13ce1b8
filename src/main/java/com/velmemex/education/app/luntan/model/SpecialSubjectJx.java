/*
 * Holds one featured topic summary: the topic id and name, the poster's id, name and avatar,
 * counts, a liked flag and pictures. Every member is a plain String accessor with no checks, and
 * each field is null until its setter runs.
 */
package com.velmemex.education.app.luntan.model;

public class SpecialSubjectJx {

    private String avatar;//头像地址
    private String commentNum;//评论数量
    /**
     * pics is a single String, unlike the list-typed pics in GzTops and Topic, and this class does
     * not split it into several pictures.
     */
    private String pics;//图片
    private String praiseNum;//点赞数量
    private String topicName;//话题名称
    private String realName;//真实姓名
    private String topicId;//话题ID
    /**
     * isZan is a String flag rather than a boolean, so callers compare text.
     */
    private String isZan;//是否点赞
    private String userId;//发表人ID



    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getPics() {
        return pics;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getTopicName() {
        return topicName;
    }
}
