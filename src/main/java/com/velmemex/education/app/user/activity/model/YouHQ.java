/*
 * Read-only coupon record. The amounts and the start and end times are all text, so they must be
 * parsed as numbers before use as values or dates.
 */
package com.velmemex.education.app.user.activity.model;

/**
 * A coupon; times are Unix seconds, is_use 0 unused, 1 used, 2 expired.
 */
public class YouHQ {
    private String amount;
    private String full_amount;
    private String coupons_name;
    private String start_time;
    private String end_time;
    /**
     * An int, so an absent value reads as 0, the unused state.
     */
    private int is_use;

    public String getAmount() {
        return amount;
    }

    public String getFull_amount() {
        return full_amount;
    }

    public String getCoupons_name() {
        return coupons_name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public int getIs_use() {
        return is_use;
    }
}
