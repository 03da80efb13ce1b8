/*
 * Carries one comment in a thread, with ids that tie it to its parent, its floor and a reply, plus
 * a list of child entries typed by T. Every member is a plain accessor: no setter checks or
 * converts its value, and counts and flags are kept as strings, so callers must parse them.
 */
package com.velmemex.education.app.luntan.model;

import java.util.List;

/**
 * T is the element type of subList only; the class places no bound on it, so any type of child
 * entry can be attached.
 */
public class Comment<T> {

    private String pid; //父级评论id
    private String userId;//评论人id
    private String realName;//评论人名称
    private String avatar;//评论人头像地址
    private String createTime;//发表时间
    /**
     * praiseNum and replyNum are strings, so a count such as "12" must be parsed before arithmetic
     * and is null if never set.
     */
    private String praiseNum;//点赞数
    private String comentId;//评论id
    private String commentContent;//评论内容
    private String is_zan;//是否点赞
    private String louId;//楼id
    private String replyId;//回复id
    private String replyNum;//回复数
    /**
     * Null until setSubList runs; setSubList stores the given list reference itself, so later
     * changes to that list show through getSubList.
     */
    private List<T> subList;//子评论列表



    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRealName() {
        return realName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }



    public void setComentId(String comentId) {
        this.comentId = comentId;
    }



    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setIs_zan(String is_zan) {
        this.is_zan = is_zan;
    }

    public void setLouId(String louId) {
        this.louId = louId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyNum(String replyNum) {
        this.replyNum = replyNum;
    }

    public void setSubList(List<T> subList) {
        this.subList = subList;
    }

    public String getUserId() {
        return userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getPraiseNum() {
        return praiseNum;
    }



    public String getComentId() {
        return comentId;
    }

    public List<T> getSubList() {
        return subList;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getIs_zan() {
        return is_zan;
    }

    public String getLouId() {
        return louId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyNum() {
        return replyNum;
    }
}
