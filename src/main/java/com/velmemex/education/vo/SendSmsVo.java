package com.velmemex.education.vo;

public class SendSmsVo {
    private String phone;
    /** What the code is for, e.g. "fraction". */
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }
}
