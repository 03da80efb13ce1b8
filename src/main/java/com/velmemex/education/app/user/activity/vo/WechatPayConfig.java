package com.velmemex.education.app.user.activity.vo;

/**
 * WeChat Pay parameters of an order.
 */
public class WechatPayConfig {
    public String noncestr;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
}
