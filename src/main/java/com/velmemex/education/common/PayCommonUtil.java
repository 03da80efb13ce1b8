package com.velmemex.education.common;

/**
 * Payment settings.
 */
public class PayCommonUtil {
    /** The WeChat app id that payments are made under. */
    public static final String APPID = "YOUR_WX_APP_ID";
}
