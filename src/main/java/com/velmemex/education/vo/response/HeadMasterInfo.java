/*
 * Plain holder for a head-master name, phone and photo string, each reachable only through its
 * accessor; User.UserFixed uses it as the element type of headMaster_info. Values come back
 * unfiltered, unlike those passed through User.check.
 */
package com.velmemex.education.vo.response;

public class HeadMasterInfo {

    private String headMasterName;
    private String headMasterPhone;
    private String headMasterPhoto;

    public void setHeadMasterName(String headMasterName) {
        this.headMasterName = headMasterName;
    }

    public void setHeadMasterPhone(String headMasterPhone) {
        this.headMasterPhone = headMasterPhone;
    }

    public void setHeadMasterPhoto(String headMasterPhoto) {
        this.headMasterPhoto = headMasterPhoto;
    }

    public String getHeadMasterName() {
        return headMasterName;
    }

    public String getHeadMasterPhone() {
        return headMasterPhone;
    }

    public String getHeadMasterPhoto() {
        return headMasterPhoto;
    }
}
