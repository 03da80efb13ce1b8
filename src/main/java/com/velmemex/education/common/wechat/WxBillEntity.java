package com.velmemex.education.common.wechat;

/**
 * The parameters of a WeChat Pay request.
 */
public class WxBillEntity {
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
