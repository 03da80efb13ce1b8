/*
 * Holds a user's profile as parsed from server JSON, with Gson's @SerializedName mapping server
 * keys onto fields whose names differ from them. Getters and setters expose each top-level field.
 * The nested IdentityInfoImg, Teacher and Major types are filled from arrays in the same JSON and
 * expose public fields with no accessors. toString renders every field, including the nested lists
 * and both int arrays.
 */
package com.velmemex.education.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class UserBean {
    private String userId;
    private String phone;
    private String nickName;
    private String realName;
    /**
     * The server key is the lowercase "usertype"; with the annotation in place, a JSON key spelled
     * "userType" is not read into this field.
     */
    @SerializedName("usertype")
    private String userType;
    @SerializedName("majorid")
    private String majorId;
    private String avatar;
    private String remark;
    private String headMasterPhone;
    /**
     * Although named words, this field carries the JSON value of headMasterAutograph, and getWords
     * and setWords are its only accessors.
     */
    @SerializedName("headMasterAutograph")
    private String words;
    private String headMasterPhoto;
    private String headMasterName;
    private String headMasterTaobaoId;
    private String imAccount;
    private String imPasswd;
    @SerializedName("rong_token")
    private String rongCloudToken;
    @SerializedName("certImages")
    private List<IdentityInfoImg> identityInfoImgs;
    private String gradeId;
    /**
     * The levelid key must hold a JSON array of numbers, because Gson reads an int[] only from an
     * array and fails on a single scalar; vipLevelId below follows the same rule under its own
     * field name.
     */
    @SerializedName("levelid")
    private int[] levelId;
    private int[] vipLevelId;
    @SerializedName("headMaster_info")
    private List<Teacher> teachers;
    @SerializedName("majorList")
    private List<Major> majors;
    /**
     * The pairing runs against the names: fans_count fills follows and myfans_count fills
     * fansCount, so getFollows returns the fans_count value.
     */
    @SerializedName("fans_count")
    private int follows;
    @SerializedName("myfans_count")
    private int fansCount;
    /**
     * my_topic fills topicCount; like the other int counters, it stays 0 when its key is missing.
     */
    @SerializedName("my_topic")
    private int topicCount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getMajorId() {
        return majorId;
    }

    public void setMajorId(String majorId) {
        this.majorId = majorId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHeadMasterPhone() {
        return headMasterPhone;
    }

    public void setHeadMasterPhone(String headMasterPhone) {
        this.headMasterPhone = headMasterPhone;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getHeadMasterPhoto() {
        return headMasterPhoto;
    }

    public void setHeadMasterPhoto(String headMasterPhoto) {
        this.headMasterPhoto = headMasterPhoto;
    }

    public String getHeadMasterName() {
        return headMasterName;
    }

    public void setHeadMasterName(String headMasterName) {
        this.headMasterName = headMasterName;
    }

    public String getHeadMasterTaobaoId() {
        return headMasterTaobaoId;
    }

    public void setHeadMasterTaobaoId(String headMasterTaobaoId) {
        this.headMasterTaobaoId = headMasterTaobaoId;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getImPasswd() {
        return imPasswd;
    }

    public void setImPasswd(String imPasswd) {
        this.imPasswd = imPasswd;
    }

    public String getRongCloudToken() {
        return rongCloudToken;
    }

    public void setRongCloudToken(String rongCloudToken) {
        this.rongCloudToken = rongCloudToken;
    }

    public List<IdentityInfoImg> getIdentityInfoImgs() {
        return identityInfoImgs;
    }

    public void setIdentityInfoImgs(List<IdentityInfoImg> identityInfoImgs) {
        this.identityInfoImgs = identityInfoImgs;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public int[] getLevelId() {
        return levelId;
    }

    public void setLevelId(int[] levelId) {
        this.levelId = levelId;
    }

    public int[] getVipLevelId() {
        return vipLevelId;
    }

    public void setVipLevelId(int[] vipLevelId) {
        this.vipLevelId = vipLevelId;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public List<Major> getMajors() {
        return majors;
    }

    public void setMajors(List<Major> majors) {
        this.majors = majors;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    @Override
    public String toString() {
        // Arrays.toString is used for the two int arrays so that their elements print, e.g.
        // levelId=[1, 2], rather than an array identity; the nested lists print through their
        // elements' own toString.
        return "UserBean{" +
                "userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", realName='" + realName + '\'' +
                ", userType='" + userType + '\'' +
                ", majorId='" + majorId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", remark='" + remark + '\'' +
                ", headMasterPhone='" + headMasterPhone + '\'' +
                ", words='" + words + '\'' +
                ", headMasterPhoto='" + headMasterPhoto + '\'' +
                ", headMasterName='" + headMasterName + '\'' +
                ", headMasterTaobaoId='" + headMasterTaobaoId + '\'' +
                ", imAccount='" + imAccount + '\'' +
                ", imPasswd='" + imPasswd + '\'' +
                ", rongCloudToken='" + rongCloudToken + '\'' +
                ", identityInfoImgs=" + identityInfoImgs +
                ", gradeId='" + gradeId + '\'' +
                ", levelId=" + Arrays.toString(levelId) +
                ", vipLevelId=" + Arrays.toString(vipLevelId) +
                ", teachers=" + teachers +
                ", majors=" + majors +
                ", follows=" + follows +
                ", fansCount=" + fansCount +
                ", topicCount=" + topicCount +
                '}';
    }

    /**
     * Element type of certImages; the keys match the field names, so no annotations are needed.
     */
    public static class IdentityInfoImg {
        public String type;
        public String image;

        @Override
        public String toString() {
            return "IdentityInfoImg{" +
                    "type='" + type + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    /**
     * Element type of headMaster_info; the annotations map the headMaster-prefixed keys onto short
     * field names, so {"headMasterName":"T1"} yields name "T1".
     */
    public static class Teacher {
        @SerializedName("headMasterPhone")
        public String phone;
        @SerializedName("headMasterName")
        public String name;
        @SerializedName("headMasterPhoto")
        public String picture;

        @Override
        public String toString() {
            return "Teacher{" +
                    "name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", picture='" + picture + '\'' +
                    '}';
        }
    }

    /**
     * Element type of majorList, reading majorid and majorname; id uses the same majorid key as
     * UserBean's top-level majorId.
     */
    public static class Major {
        @SerializedName("majorid")
        public String id;
        @SerializedName("majorname")
        public String name;

        @Override
        public String toString() {
            return "Major{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
