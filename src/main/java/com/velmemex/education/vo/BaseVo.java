/*
 * Carries a version string, defaulting to "100", that subclasses inherit.
 */
package com.velmemex.education.vo;

public class BaseVo {

    public String verNum = "100";

    public String getVerNum() {
        return verNum;
    }

    public void setVerNum(String verNum) {
        this.verNum = verNum;
    }

}
