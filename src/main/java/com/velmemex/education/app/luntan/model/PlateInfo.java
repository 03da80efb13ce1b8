/*
 * Describes one board: its id and name, two image fields and three counters. Each field is a
 * String with a plain getter and setter, so the counts arrive and leave as text and are null until
 * set; nothing links or checks the values.
 */
package com.velmemex.education.app.luntan.model;

public class PlateInfo {



    /**
     * followNum, topicNum and topicViceNum stay strings, so sorting or adding them needs parsing
     * first; for example "9" sorts after "10" as text.
     */
    private String followNum;// 板块关注数
    private String plateBgImage;//板块背景图地址
    private String plateId;//板块id
    private String plateName;//板块名称
    private String plateThumbImage;//小图标
    private String topicNum;//板块下帖子数
    private String topicViceNum;//板块下留言数


    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public void setPlateBgImage(String plateBgImage) {
        this.plateBgImage = plateBgImage;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public void setPlateName(String plateName) {
        this.plateName = plateName;
    }

    public void setPlateThumbImage(String plateThumbImage) {
        this.plateThumbImage = plateThumbImage;
    }

    public void setTopicNum(String topicNum) {
        this.topicNum = topicNum;
    }

    public void setTopicViceNum(String topicViceNum) {
        this.topicViceNum = topicViceNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public String getPlateBgImage() {
        return plateBgImage;
    }

    public String getPlateId() {
        return plateId;
    }

    public String getPlateName() {
        return plateName;
    }

    public String getPlateThumbImage() {
        return plateThumbImage;
    }

    public String getTopicNum() {
        return topicNum;
    }

    public String getTopicViceNum() {
        return topicViceNum;
    }
}
