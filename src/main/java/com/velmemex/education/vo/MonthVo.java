/*
 * A paged request for one user and one month, adding both to PageVo's page fields.
 */
package com.velmemex.education.vo;

public class MonthVo extends PageVo {
    private String userId;
    private String month;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
