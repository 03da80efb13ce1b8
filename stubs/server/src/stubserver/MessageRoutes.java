// Stand-in for the app's backend (not served): the endpoints of endpoints.md §10 (the user's messages made by
// the forum's likes, comments, follows and mentions, and the news notices).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static stubserver.AccountRoutes.byId;
import static stubserver.AccountRoutes.name;
import static stubserver.Router.fail;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

/** Message status: 1 topic like, 2 comment on a topic, 3 comment like, 4 follow, 5 reply, 6 mention. */
final class MessageRoutes {
    static void register(Router r) {
        Store st = r.store;
        r.on("getnreadMessageCount", q -> {
            JsonObject o = reply(200, "ok", null);
            o.addProperty("count", unread(st, q.str("userId"), "1,2,3,4,5,6"));
            return o;
        });
        // sent without userId: the counts are those of the user who logged in last
        r.on("getnreadMessageListCount", q -> {
            List<JsonObject> logins = st.table("logins");
            String user = q.has("userId") ? q.str("userId") : logins.isEmpty() ? null : s(logins.get(logins.size() - 1), "userId");
            return ok(obj("zan", unread(st, user, "1,3"), "follow", unread(st, user, "4"), "reply", unread(st, user, "2,5"), "found", unread(st, user, "6")));
        });
        // marks the messages of the statuses read
        r.on("getnreadMessageType", q -> {
            for (JsonObject m : messages(st, q.str("userId"), q.str("status"))) m.addProperty("isRead", 1);
            return reply(200, "ok", null);
        });
        r.on("getnreadMessageListPage", q -> {
            JsonArray list = new JsonArray();
            List<JsonObject> rows = messages(st, q.str("userId"), q.str("status"));
            Collections.reverse(rows);
            for (JsonObject m : Store.page(rows, q.num("page", 1), q.num("pageSize", 20))) {
                JsonObject from = byId(st, s(m, "fromId"));
                list.add(obj("avatar", s(from, "avatar"), "nickname", name(from), "status", Store.n(m, "status"), "tid", s(m, "tid"), "createTime", s(m, "createTime")));
            }
            return ok(list);
        });
        // month: a year ("2024") or a year and month ("2024-03"); newest first
        r.on("notice/getNewsList", q -> ok(obj("data", news(st, q))));
        r.on("getNotifications", q -> ok(obj("data", news(st, q))));
        r.on("notice/newsdetail", q -> {
            JsonObject n = st.find("news", "newsId", q.str("newsId"));
            return n == null ? fail("通知不存在") : ok(n);
        });
    }

    private static List<JsonObject> messages(Store st, String user, String statuses) {
        List<String> wanted = Arrays.asList(String.valueOf(statuses).split(","));
        return st.where("messages", m -> Store.eq(m, "userId", user) && wanted.contains(s(m, "status")));
    }

    private static int unread(Store st, String user, String statuses) {
        return (int) messages(st, user, statuses).stream().filter(m -> Store.n(m, "isRead") == 0).count();
    }

    private static JsonArray news(Store st, Req q) {
        List<JsonObject> rows = st.where("news", n -> !q.has("month") || CourseRoutes.within(q.str("month"), s(n, "date")));
        Collections.reverse(rows);
        JsonArray list = new JsonArray();
        for (JsonObject n : Store.page(rows, q.num("page", 1), q.num("pageSize", 15)))
            list.add(obj("newsId", s(n, "newsId"), "title", s(n, "title"), "brief", s(n, "brief"), "cover_image", s(n, "cover_image"), "cover_small_image", s(n, "cover_small_image")));
        return list;
    }
}
