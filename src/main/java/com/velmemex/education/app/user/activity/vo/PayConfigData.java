package com.velmemex.education.app.user.activity.vo;

/**
 * A new order's id with its WeChat and Alipay payment parameters.
 */
public class PayConfigData {
    public String orderid;
    public String alipay;
    public WechatPayConfig weixin;
}
