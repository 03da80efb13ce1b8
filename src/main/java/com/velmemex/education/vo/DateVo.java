package com.velmemex.education.vo;

/**
 * A user and a day ("yyyy-MM-dd") or month ("yyyy-MM").
 */
public class DateVo {
    private String userId;
    private String ndate;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNdate(String ndate) {
        this.ndate = ndate;
    }
}
