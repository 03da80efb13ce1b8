// Stand-in for the app's backend (not served): the endpoints of endpoints.md §7 (orders, course and member
// payment, coupons) and sim/getacptn (the UnionPay transaction number). Payments are only started here:
// an order stays unpaid (status "2") until paid, which this stand-in never does by itself.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import static stubserver.Router.fail;
import static stubserver.Router.now;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

final class OrderRoutes {
    private static final Random RANDOM = new Random();

    static void register(Router r) {
        Store st = r.store;
        // type "1" course orders, "2" member orders; orderType "1" all, "2" unpaid, "3" paid, "4" closed
        r.on("getMyOrderList", q -> {
            String kind = "2".equals(q.str("type")) ? "member" : "course";
            int orderType = q.num("orderType", 1);
            List<JsonObject> rows = st.where("orders", o -> Store.eq(o, "userId", q.str("userId")) && Store.eq(o, "kind", kind)
                    && (orderType == 1 || orderType == 2 && open(o) || orderType == 3 && Store.eq(o, "status", "1") || orderType == 4 && Store.eq(o, "isClose", "1")));
            java.util.Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject o : Store.page(rows, q.num("page", 1), q.num("pageSize", 15))) list.add(order(st, o));
            return ok(obj("orderList", list));
        });
        r.on("goCloseOrder", q -> {
            JsonObject o = st.find("orders", "orderId", q.str("orderId"));
            if (o == null) return fail("订单不存在");
            if (!open(o)) return fail("该订单不能关闭");
            o.addProperty("isClose", "1");
            return reply(200, "订单已关闭", null);
        });
        r.on("goDelOrder", q -> {
            JsonObject o = st.find("orders", "orderId", q.str("orderId"));
            if (o == null) return fail("订单不存在");
            if (!Store.eq(o, "isClose", "1")) return fail("只能删除已关闭的订单");
            st.table("orders").remove(o);
            return reply(200, "订单已删除", null);
        });
        // OrderUtil.updateOrder after a payment: status "9000" (Alipay) or "20" (WeChat) marks the order paid
        r.on("updateOrder", q -> {
            JsonObject o = st.find("orders", "orderId", q.str("orderId"));
            if (o == null || !open(o)) return fail("订单不存在");
            if (!"9000".equals(q.str("status")) && !"20".equals(q.str("status"))) return fail("支付未完成");
            o.addProperty("status", "1");
            o.addProperty("payType", q.str("payType"));
            return reply(200, "支付成功", null);
        });
        r.on("goWechatPayCourse", q -> {
            JsonObject o = courseOrder(st, q);
            return o.has("code") ? o : withOrderId(ok(obj("orderid", s(o, "orderId"), "weixin", weixin(o))), o);
        });
        r.on("goAlipayPayCourse", q -> {
            JsonObject o = courseOrder(st, q);
            return o.has("code") ? o : withOrderId(ok(alipay(o)), o);
        });
        r.on("getUserLevels", q -> {
            JsonArray levels = new JsonArray();
            for (JsonObject m : st.all("memberLevels", "majorid", q.str("majorid")))
                levels.add(obj("id", s(m, "id"), "name", s(m, "name"), "price", Float.parseFloat(s(m, "price"))));
            return ok(obj("levels", levels));
        });
        r.on("goalipay", q -> {
            JsonObject o = memberOrder(st, q);
            return o.has("code") ? o : withOrderId(ok(alipay(o)), o);
        });
        r.on("appPay", q -> {
            JsonObject o = memberOrder(st, q);
            return o.has("code") ? o : withOrderId(ok(obj("orderid", s(o, "orderId"), "alipay", alipay(o), "weixin", weixin(o))), o);
        });
        // is_use: 0 unused, 1 used, 2 expired (past end_time, Unix seconds)
        r.on("getuserCoupon", q -> {
            JsonArray list = new JsonArray();
            long now = System.currentTimeMillis() / 1000;
            for (JsonObject c : Store.page(st.all("coupons", "userId", q.str("userId")), q.num("page", 1), q.num("pageSize", 20))) {
                JsonObject v = c.deepCopy();
                v.addProperty("is_use", Store.eq(c, "used", "1") ? 1 : Long.parseLong(s(c, "end_time")) < now ? 2 : 0);
                list.add(v);
            }
            return ok(list);
        });
        // the UnionPay test transaction number; the body is the number itself
        r.on("sim/getacptn", q -> {
            String tn = String.format("%d%08d", System.currentTimeMillis(), RANDOM.nextInt(100000000));
            st.table("unionpayTns").add(obj("tn", tn, "createTime", now()));
            return new Router.Raw("text/plain; charset=utf-8", tn.getBytes(StandardCharsets.UTF_8));
        });
    }

    private static boolean open(JsonObject o) {
        return Store.eq(o, "status", "2") && !Store.eq(o, "isClose", "1");
    }

    private static JsonObject withOrderId(JsonObject reply, JsonObject order) {
        reply.addProperty("orderid", s(order, "orderId"));
        return reply;
    }

    /** The open order of the course for the user, made when there is none; or a failure reply. */
    private static JsonObject courseOrder(Store st, Req q) {
        JsonObject c = st.find("courses", "productId", q.str("productId"));
        if (c == null || AccountRoutes.byId(st, q.str("userId")) == null) return fail("课程不存在");
        if (CourseRoutes.owns(st, q.str("userId"), q.str("productId"))) return fail("此课程你已经购买");
        for (JsonObject o : st.all("orders", "userId", q.str("userId"), "kind", "course", "productId", q.str("productId"))) if (open(o)) return o;
        return newOrder(st, q.str("userId"), "course", q.str("productId"), s(c, "price"), s(c, "discountPrice"));
    }

    private static JsonObject memberOrder(Store st, Req q) {
        JsonObject m = st.find("memberLevels", "id", q.str("memberTypeId"));
        if (m == null || AccountRoutes.byId(st, q.str("userId")) == null) return fail("请选择您先要购买的会员");
        for (JsonObject o : st.all("orders", "userId", q.str("userId"), "kind", "member", "productId", q.str("memberTypeId"))) if (open(o)) return o;
        return newOrder(st, q.str("userId"), "member", q.str("memberTypeId"), s(m, "price"), s(m, "price"));
    }

    private static JsonObject newOrder(Store st, String userId, String kind, String productId, String price, String discountPrice) {
        JsonObject o = obj("userId", userId, "kind", kind, "productId", productId, "price", price, "discountPrice", discountPrice, "createTime", now(),
                "serialNumber", "SN" + System.currentTimeMillis(), "status", "2", "isClose", "0");
        st.add("orders", "orderId", o);
        o.addProperty("orderId", s(o, "orderId"));
        return o;
    }

    /** An order as Order (endpoints.md §3), named and pictured after its course or member level. */
    private static JsonObject order(Store st, JsonObject o) {
        JsonObject v = o.deepCopy();
        JsonObject item = Store.eq(o, "kind", "member") ? st.find("memberLevels", "id", s(o, "productId")) : st.find("courses", "productId", s(o, "productId"));
        v.addProperty("productName", Store.eq(o, "kind", "member") ? s(item, "name") : s(item, "productName"));
        v.addProperty("productThumb", Store.eq(o, "kind", "member") ? s(item, "thumb") : s(item, "productThumb"));
        v.addProperty("gradeTypeId", Store.eq(o, "kind", "member") ? s(item, "majorid") : null);
        return v;
    }

    /** The order string handed to the Alipay SDK. */
    private static String alipay(JsonObject o) {
        // Unlike a real Alipay app-pay order string, which puts out_trade_no and total_amount
        // inside a biz_content JSON and carries sign_type and an RSA sign over all parameters,
        // this one has those fields at the top level, a fixed app_id and no signature.
        return "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + s(o, "orderId") + "&total_amount=" + s(o, "discountPrice") + "&timestamp=" + s(o, "createTime").replace(' ', '+');
    }

    private static JsonObject weixin(JsonObject o) {
        String nonce = Long.toHexString(RANDOM.nextLong());
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat Pay signs the app-payment fields with MD5 or HMAC-SHA256 over the sorted
        // parameters and the merchant key, but here sign is only the uppercased hex of Java's
        // String hashCode of orderId, nonce and timestamp, and partnerid is a fixed value.
        return obj("partnerid", "1900000109", "prepayid", "wx" + s(o, "serialNumber"), "noncestr", nonce, "timestamp", timestamp,
                "sign", Integer.toHexString((s(o, "orderId") + nonce + timestamp).hashCode()).toUpperCase());
    }
}
