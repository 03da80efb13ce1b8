/*
 * Builds a WeChat PayReq from the server-issued bill and the app's fixed APPID, then sends it
 * through the given IWXAPI; when WeChat is not installed it only shows a toast and sends nothing.
 */
package com.velmemex.education.common;

import android.app.Activity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.velmemex.education.common.wechat.WxBillEntity;
import com.velmemex.education.utils.MToast;

/**
 * Hands an order's payment parameters to WeChat; its result comes back to WXPayEntryActivity.
 */
public class MPay {

    public static void wxPay(WxBillEntity bill, Activity activity, IWXAPI api) {
        if (!api.isWXAppInstalled()) {
            MToast.t("请先安装微信");
            return;
        }
        PayReq req = new PayReq();
        req.appId = PayCommonUtil.APPID;
        req.partnerId = bill.partnerId;
        req.prepayId = bill.prepayId;
        req.nonceStr = bill.nonceStr;
        req.timeStamp = bill.timeStamp;
        // Fixed package value that the WeChat SDK expects for app payments.
        req.packageValue = "Sign=WXPay";
        req.sign = bill.sign;
        api.sendReq(req);
    }
}
