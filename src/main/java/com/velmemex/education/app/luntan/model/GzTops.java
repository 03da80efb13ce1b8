/*
 * Holds one feed entry: who posted it, which topic it belongs to, its counters and flags, its text
 * in several forms and a list of pictures typed by T. Every String field here starts as the empty
 * string, so getters return "" rather than null before any setter runs; pics is the exception and
 * starts as null. Accessors store and return values as given, with no validation. toString joins
 * most fields into one line.
 */
package com.velmemex.education.app.luntan.model;

import java.util.List;

public class GzTops<T> {

    /**
     * id and topicId are separate fields with separate accessors; nothing here keeps them equal.
     */
    private String id=""; //话题ID


    private String userId=""; //发表人id
    private String topicId=""; //话题id
    private String topicName=""; //话题名称
    private String realName=""; //真实姓名
    private String avatar=""; //头像
    private String praiseNum=""; //点赞数量
    private String commentNum=""; //评论数量
    private String createTime=""; //发表时间
    /**
     * Flags such as isFocus, isTop and isZan are strings, not booleans, so callers compare the
     * stored text; the empty default is what a getter returns before its setter runs.
     */
    private String isFocus=""; //是否关注当前用户
    private String isTop=""; //是否置顶
    private String isZan="";//是否点赞
    private String content="";//内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * isLike is the one real boolean flag, separate from the string isZan; it starts false, and
     * these two methods use the boolean bean naming isLike/setLike rather than get/set.
     */
    public boolean isLike() {
        return isLike;
    }

    public void setLike(boolean like) {
        isLike = like;
    }

    private boolean isLike=false;

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    private String location="";



    /**
     * is_real has no initializer, so it is 0 until setIs_real is called.
     */
    private int is_real;
    private String topicContent="";
    private String textContent=""; //文字内容
    /**
     * No initializer, so getPics returns null until setPics runs; setPics keeps the given list
     * reference, not a copy.
     */
    private List<T> pics; //图片


    public void setIs_real(int is_real){
        this.is_real=is_real;
    }
    public int getIs_real(){
        return this.is_real;
    }
    public void setTopicContent(String topicContent){
        this.topicContent=topicContent;
    }
    public String getTopicContent(){
        return this.topicContent;
    }
    public void setTextContent(String textContent){
        this.textContent=textContent;
    }
    public String getTextContent(){
        return this.textContent;
    }
    public void setIsZan(String isZan){
        this.isZan = isZan;
    }
    public String getIsZan(){
        return this.isZan;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUserId(){
        return this.userId;
    }

    public void setPics(List<T> pics) {
        this.pics = pics;
    }

    public List<T> getPics() {
        return pics;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getRealName() {
        return realName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsTop() {
        return isTop;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }


    /**
     * Lists userId through pics; id, content, location and isLike are left out, so two entries
     * differing only in those fields print the same. Strings are quoted, while is_real and pics
     * print bare, and a null pics prints as null.
     */
    @Override
    public String toString() {
        return "GzTops{" +
                "userId='" + userId + '\'' +
                ", topicId='" + topicId + '\'' +
                ", topicName='" + topicName + '\'' +
                ", realName='" + realName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", praiseNum='" + praiseNum + '\'' +
                ", commentNum='" + commentNum + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isFocus='" + isFocus + '\'' +
                ", isTop='" + isTop + '\'' +
                ", isZan='" + isZan + '\'' +
                ", topicContent='" + topicContent + '\'' +
                ", textContent='" + textContent + '\'' +
                ", is_real=" + is_real +
                ", pics=" + pics +
                '}';
    }
}
