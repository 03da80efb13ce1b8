// Stand-in for the app's backend (not served): the endpoints of endpoints.md §5 (the chat token and the
// teachers a student may talk to).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static stubserver.AccountRoutes.byId;
import static stubserver.Router.fail;
import static stubserver.Router.now;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

final class ChatRoutes {
    static void register(Router r) {
        Store st = r.store;
        // the user's chat token (empty until updateRyToken makes one) and the teachers
        r.on("rongyunTeacherArr", q -> {
            JsonObject u = byId(st, q.str("userId"));
            if (u == null) return fail("用户不存在");
            JsonArray teachers = new JsonArray();
            for (JsonObject t : st.where("users", AccountRoutes::teacher)) teachers.add(obj("userId", s(t, "userId"), "realname", s(t, "realname")));
            String token = s(u, "rong_token");
            return ok(obj("student", obj("userId", s(u, "userId"), "rongyun_token", token == null ? "" : token), "reacher", teachers));
        });
        r.on("rongyunReceptionNum", q -> {
            st.table("receptions").add(obj("userId", q.str("userId"), "mobile", q.str("mobile"), "time", now()));
            return reply(200, "ok", new JsonObject());
        });
        r.on("updateRyToken", q -> {
            JsonObject u = byId(st, q.str("userId"));
            if (u == null) return fail("用户不存在");
            u.addProperty("rong_token", "rong-token-" + s(u, "userId") + "-" + Long.toHexString(System.nanoTime()));
            return reply(200, "ok", new JsonObject());
        });
    }
}
