// Stand-in for the app's backend (not served): the endpoints of endpoints.md §4 (login, register, SMS code,
// profile), fileUpload (§11 UP1) and registerPushclient.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import static stubserver.Router.fail;
import static stubserver.Router.obj;
import static stubserver.Router.reply;

final class AccountRoutes {
    private static final String[] PROFILE = {"avatar", "autograph", "realname", "sex", "bday", "region", "industry", "occupation", "workYear"};
    private static final Random RANDOM = new Random();

    static void register(Router r) {
        Store st = r.store;
        // the password arrives as the app hashed it (psw_m5) and is kept and compared as it came
        r.on("appLogin", q -> {
            JsonObject u = q.has("phone") ? st.find("users", "phone", q.str("phone")) : null;
            if (u == null) return fail("该手机号尚未注册");
            if (!Store.eq(u, "password", q.str("password"))) return fail("密码错误");
            return loggedIn(r, u, "登录成功");
        });
        r.on("wechatLogin", q -> {
            if (!q.has("openid")) return fail("微信授权失败");
            JsonObject u = st.find("users", "openid", q.str("openid"));
            if (u == null) {
                u = newUser(r, q.str("nickname"));
                q.copy(u, "openid", "remark");
                if (q.has("avatar")) u.addProperty("avatar", q.str("avatar"));
            }
            return loggedIn(r, u, "登录成功");
        });
        r.on("getSmsCode", q -> {
            if (!q.has("phone")) return fail("请输入手机号");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.table("smsCodes").removeIf(c -> Store.eq(c, "phone", q.str("phone")));
            st.table("smsCodes").add(obj("phone", q.str("phone"), "type", q.str("type"), "code", code));
            System.out.println("stub server: SMS code for " + q.str("phone") + ": " + code);
            return reply(200, "验证码已发送", obj("code", code));
        });
        r.on("appRegister", q -> {
            if (!q.has("phone") || !q.has("password")) return fail("请输入手机号和密码");
            if (st.find("users", "phone", q.str("phone")) != null) return fail("该手机号已注册");
            if (!takeCode(st, q)) return fail("验证码错误");
            JsonObject u = newUser(r, "用户" + q.str("phone").substring(Math.max(0, q.str("phone").length() - 4)));
            q.copy(u, "phone", "password");
            return loggedIn(r, u, "注册成功");
        });
        r.on("forgotPassword", q -> {
            JsonObject u = q.has("phone") ? st.find("users", "phone", q.str("phone")) : null;
            if (u == null) return fail("该手机号尚未注册");
            if (!q.has("password")) return fail("请输入新密码");
            if (!takeCode(st, q)) return fail("验证码错误");
            q.copy(u, "password");
            return reply(200, "密码已重置", null);
        });
        r.on("getUserinfo", q -> {
            String id = q.first("rongyunid", "userId");
            JsonObject u = st.find("users", "userId", id);
            if (u == null) u = st.find("users", "imAccount", id);
            return u == null ? fail("用户不存在") : reply(200, "ok", user(r, u));
        });
        // read with {userId}; with profile keys besides it, saves them first
        r.on("getUserInformation", q -> {
            JsonObject u = st.find("users", "userId", q.str("userId"));
            if (u == null) return fail("用户不存在");
            boolean save = q.p.has("nickname");
            for (String k : PROFILE) save |= q.p.has(k);
            if (save) {
                if (q.p.has("nickname")) u.addProperty("nickName", q.str("nickname"));
                q.copy(u, PROFILE);
                if (q.has("sex")) u.addProperty("sex", q.num("sex", 0));
            }
            JsonObject info = obj("nickname", Store.s(u, "nickName"));
            for (String k : PROFILE) if (u.has(k)) info.add(k, u.get(k));
            return reply(200, save ? "保存成功" : "ok", obj("user", info));
        });
        r.on("updateUser", q -> {
            JsonObject u = st.find("users", "userId", q.str("userId"));
            if (u == null) return fail("用户不存在");
            if (q.has("password")) q.copy(u, "password");
            if (q.has("nickName")) q.copy(u, "nickName");
            return reply(200, "更新成功", null);
        });
        r.on("fileUpload", q -> {
            String type;
            byte[] bytes;
            if (!q.parts.isEmpty()) {
                type = q.parts.get(0).getKey()[2];
                bytes = q.parts.get(0).getValue();
            } else {
                String s = q.str("file");
                JsonElement data = q.get("data");
                if ((s == null || s.isEmpty()) && data != null && data.isJsonArray() && data.getAsJsonArray().size() > 0) s = data.getAsJsonArray().get(0).getAsString();
                for (Map.Entry<String, JsonElement> e : q.p.entrySet())
                    if ((s == null || s.isEmpty()) && e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("data:")) s = e.getValue().getAsString();
                if (s == null || s.isEmpty()) return fail("没有上传的文件");
                type = s.startsWith("data:") ? s.substring(5, s.indexOf(';')) : "image/jpeg";
                bytes = Base64.getMimeDecoder().decode(s.substring(s.indexOf(',') + 1));
            }
            JsonObject up = st.add("uploads", "id", obj("userId", q.str("userId"), "type", q.str("type")));
            String url = r.putFile("up" + Store.s(up, "id") + "." + type.substring(type.indexOf('/') + 1), type, bytes);
            up.addProperty("url", url);
            JsonObject u = st.find("users", "userId", q.str("userId"));
            int slot = q.num("type", 0);
            if (u != null && slot == 1) u.addProperty("avatar", url);
            if (u != null && slot > 1) { // a certificate image (2..6), one per type
                JsonArray certs = u.has("certImages") ? u.getAsJsonArray("certImages") : new JsonArray();
                for (int i = certs.size() - 1; i >= 0; i--) if (Store.n(certs.get(i).getAsJsonObject(), "type") == slot) certs.remove(i);
                certs.add(obj("type", slot, "image", url));
                u.add("certImages", certs);
            }
            return reply(200, "上传成功", obj("url", url));
        });
        r.on("registerPushclient", q -> {
            if (q.has("userId")) st.table("pushClients").removeIf(c -> Store.eq(c, "userId", q.str("userId")));
            st.table("pushClients").add(q.p.deepCopy());
            return reply(200, "ok", null);
        });
    }

    /** The login reply; the login is kept (the unread counts of messages §10 M2 go to the last one). */
    private static JsonObject loggedIn(Router r, JsonObject u, String msg) {
        r.store.table("logins").add(obj("userId", Store.s(u, "userId"), "time", Router.now()));
        return reply(200, msg, user(r, u));
    }

    /** Checks the SMS code sent for the phone (under code, smsCode or verCode) and uses it up. */
    private static boolean takeCode(Store st, Req q) {
        String code = q.first("code", "smsCode", "verCode");
        return st.table("smsCodes").removeIf(c -> Store.eq(c, "phone", q.str("phone")) && Store.eq(c, "code", code));
    }

    private static JsonObject newUser(Router r, String nickName) {
        JsonObject u = obj("nickName", nickName, "avatar", r.root + "files/avatar.png", "usertype", "1", "gradeId", "1", "majorid", "1",
                "levelid", new int[]{1}, "vipLevelId", new int[]{0}, "vipLevel", new int[]{0}, "certImages", new int[0], "rong_token", "", "sex", 1);
        return r.store.add("users", "userId", u);
    }

    static JsonObject byId(Store st, String userId) {
        return st.find("users", "userId", userId);
    }

    static String name(JsonObject u) {
        return u == null ? "" : Store.s(u, "nickName") != null ? Store.s(u, "nickName") : Store.s(u, "phone");
    }

    static boolean teacher(JsonObject u) {
        return Store.eq(u, "usertype", "2");
    }

    /** The User JSON of login, register and getUserinfo (endpoints.md §3), counts taken from the store. */
    static JsonObject user(Router r, JsonObject u) {
        Store st = r.store;
        JsonObject v = u.deepCopy();
        v.remove("password");
        String id = Store.s(u, "userId");
        v.add("headMaster_info", Store.GSON.toJsonTree(u.has("headMasterName")
                ? Arrays.asList(obj("headMasterName", Store.s(u, "headMasterName"), "headMasterPhone", Store.s(u, "headMasterPhone"), "headMasterPhoto", Store.s(u, "headMasterPhoto")))
                : Arrays.asList()));
        v.add("majorList", Store.GSON.toJsonTree(st.where("majors", m -> Arrays.asList(String.valueOf(Store.s(u, "majorid")).split(",")).contains(Store.s(m, "majorid")))));
        v.addProperty("fans_count", String.valueOf(st.all("follows", "fid", id).size()));
        v.addProperty("myfans_count", String.valueOf(st.all("follows", "bid", id).size()));
        v.addProperty("my_topic", String.valueOf(st.all("topics", "userId", id).size()));
        return v;
    }
}
