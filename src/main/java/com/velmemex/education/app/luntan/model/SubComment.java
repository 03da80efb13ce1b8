/*
 * Holds one reply within a comment thread: who replied, whom they replied to, the reply text and
 * its ids and counters. It has Comment's fields except is_zan and subList, plus replyName, so a
 * reply cannot itself carry children here.
 */
package com.velmemex.education.app.luntan.model;

/**
 * Plain accessors only: each setter stores its argument unchanged and each getter returns it, with
 * every field null until set.
 */
public class SubComment {
    private String replyNum; //回复数
    private String replyName; //被回复人名称
    /**
     * replyId and replyName describe the person being answered, while userId and realName describe
     * the author; the class does not derive one pair from the other.
     */
    private String replyId; //被回复人ID
    private String louId; //楼Id
    private String commentContent; //回复评论内容
    private String createTime; //发表时间
    private String userId; //回复人ID
    private String pid; //父级评论Id
    private String realName; //真实姓名
    private String avatar; //用户头像地址
    /**
     * praiseNum and replyNum are stored as text, so a value like "3" must be parsed before it is
     * incremented.
     */
    private String praiseNum; //点赞数
    private String comentId; //评论ID

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setLouId(String louId) {
        this.louId = louId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setComentId(String comentId) {
        this.comentId = comentId;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }



    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getComentId() {
        return comentId;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public String getLouId() {
        return louId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getPid() {
        return pid;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReplyName() {
        return replyName;
    }
}
