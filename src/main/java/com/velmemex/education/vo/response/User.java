/*
 * Holds one user's profile and account values, with the element types of three lists left generic:
 * T for certImages, V for headMaster_info and M for majorList. The nested UserFixed binds them to
 * UserCert, HeadMasterInfo and Major as a concrete subclass. Most getters return fields untouched;
 * only getRealname and getNickName pass through check, which turns null or any text containing
 * "null" into an empty string. toString lists every field except headMasterPhoto, headMasterName,
 * headMasterTaobaoId and headMasterPhone, and prints the raw nickName and realname.
 */
package com.velmemex.education.vo.response;

import com.velmemex.education.app.questions.modle.Major;

import java.util.Arrays;
import java.util.List;

public class User<T,V,M> {
    private String userId;
    private String phone;
    private String nickName;
    /**
     * Returned through check by getRealname, so callers never receive null from that getter.
     */
    private String realname;//真实姓名
    private String majorid;//专业id
    private String avatar;
    private String remark;
    private String imAccount;
    private String imPasswd;

    private List<T> certImages;

    private String gradeId;

    /**
     * levelid and vipLevelId are stored and returned as the same array reference, so writing into
     * a getter's result changes this object; toString prints both with Arrays.toString.
     */
    private int[] levelid;
    private int[] vipLevelId;
    /**
     * Independent of the flat headMasterPhoto, headMasterName and headMasterPhone fields; setting
     * the list fills none of them, and setting those fields leaves the list alone.
     */
    private List<V> headMaster_info;
    private String headMasterPhoto;
    private String headMasterName;

    private String headMasterTaobaoId;
    private String usertype;
    private List<M> majorList;
    /**
     * fans_count, myfans_count and my_topic are kept as strings, so any count arithmetic needs
     * parsing by the caller.
     */
    private String fans_count;//粉丝数
    private String myfans_count;//我的粉丝数
    private String my_topic;//话题数
    private String headMasterPhone;
    private String headMasterAutograph;

    private String rong_token;//融云Token

    public void setHeadMasterAutograph(String headMasterAutograph) {
        this.headMasterAutograph = headMasterAutograph;
    }

    public String getHeadMasterAutograph() {
        return headMasterAutograph;
    }

    public void setMy_topic(String my_topic) {
        this.my_topic = my_topic;
    }

    public void setFans_count(String fans_count) {
        this.fans_count = fans_count;
    }

    public void setMyfans_count(String myfans_count) {
        this.myfans_count = myfans_count;
    }

    public String getMyfans_count() {
        return myfans_count;
    }

    public String getFans_count() {
        return fans_count;
    }

    public String getMy_topic() {
        return my_topic;
    }

    /**
     * Fixes T, V and M so that certImages holds UserCert, headMaster_info holds HeadMasterInfo and
     * majorList holds Major, without adding members.
     */
    public static class UserFixed extends User<UserCert,HeadMasterInfo,Major>{}

    public void setMajorList(List<M> majorList){
        this.majorList = majorList;
    }

    public List<M> getMajorList(){
        return this.majorList;
    }


    public void setHeadMaster_info(List<V> headMaster_info) {
        this.headMaster_info = headMaster_info;
    }

    public List<V> getHeadMaster_info() {
        return headMaster_info;
    }



    public void setUsertype(String usertype){
        this.usertype = usertype;
    }


    public String getUsertype(){
        return this.usertype;
    }
    public void setGradeId(String gradeId) {

        this.gradeId = gradeId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * Example: a realname of null, "null" or "nullable" yields an empty string, while "abc" yields
     * "abc".
     */
    public String getRealname() {
        return check(realname);
    }

    public void setRong_token(String rong_token) {
        this.rong_token = rong_token;
    }

    public String getRong_token() {
        return rong_token;
    }

    public int[] getLevelid() {
        return levelid;
    }

    public void setLevelid(int[] levelid) {
        this.levelid = levelid;
    }

    public int[] getVipLevelId() {
        return vipLevelId;
    }

    public void setVipLevelId(int[] vipLevelId) {
        this.vipLevelId = vipLevelId;
    }

    public String getMajorid() {
        return majorid;
    }

    public void setMajorid(String majorid) {
        this.majorid = majorid;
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

    public List<T> getCertImages() {
        return certImages;
    }

    public void setCertImages(List<T> certImages) {
        this.certImages = certImages;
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
        // Filtered the same way as getRealname, while setNickName stores the value unchanged, so
        // the field itself may still hold null.
        return check(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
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

    /**
     * Uses the raw nickName and realname fields, so it can show null where the getters would
     * return an empty string.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId='" + userId + '\'' +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", realname='" + realname + '\'' +
                ", majorid='" + majorid + '\'' +
                ", avatar='" + avatar + '\'' +
                ", remark='" + remark + '\'' +
                ", imAccount='" + imAccount + '\'' +
                ", imPasswd='" + imPasswd + '\'' +
                ", rong_token='" + rong_token + '\'' +
                ", certImages=" + certImages +
                ", gradeId='" + gradeId + '\'' +
                ", levelid=" + Arrays.toString(levelid) +
                ", vipLevelId=" + Arrays.toString(vipLevelId) +
                ", headMaster_info=" + headMaster_info +
                ", usertype='" + usertype + '\'' +
                ", majorList=" + majorList +
                ", fans_count='" + fans_count + '\'' +
                ", myfans_count='" + myfans_count + '\'' +
                ", my_topic='" + my_topic + '\'' +
                ", headMasterAutograph='" + headMasterAutograph + '\'' +
                '}';
    }

    public String getHeadMasterPhone() {
        return headMasterPhone;
    }

    public void setHeadMasterPhone(String headMasterPhone) {
        this.headMasterPhone = headMasterPhone;
    }

    // Null or values containing "null" are shown as an empty string
    public String check(String string){
        // The test is a case-sensitive substring match: "NULL" is returned as is, while "annulled"
        // becomes an empty string just as null does. The null check comes first, so contains is
        // never called on null.
        return string == null || string.contains("null") ? "" : string;
    }
}
