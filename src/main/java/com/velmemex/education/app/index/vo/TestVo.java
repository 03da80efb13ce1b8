package com.velmemex.education.app.index.vo;

/**
 * A study-test result: score, phone, sex ("1" male, "2" female, "0" not given), name, degree.
 */
public class TestVo {
    private String fraction;
    private String mobile;
    public String sex;
    public String name;
    public String degree;

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
