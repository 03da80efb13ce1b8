package com.velmemex.education.common;

import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.XLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a payment's result for the order in Cache.payOrderId.
 */
public class OrderUtil {

    /** status: "9000" from Alipay or "20" from WeChat when paid; payType "alipay" or "wechat". */
    public static void updateOrder(String status, String payType) {
        Map<String, String> map = new HashMap<>();
        map.put("orderId", Cache.payOrderId);
        map.put("status", status);
        map.put("payType", payType);
        API.request("updateOrder", map, s -> XLog.d("updateOrder " + Cache.payOrderId + " -> " + s));
    }
}
