// Stand-in for the app's backend (not served): the endpoints of endpoints.md §9 (forum topics, plates,
// comments, likes, collections, follow/fans and the Q&A problem board).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.AccountRoutes.byId;
import static stubserver.AccountRoutes.name;
import static stubserver.AccountRoutes.teacher;
import static stubserver.Router.fail;
import static stubserver.Router.now;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

final class ForumRoutes {
    private static final Pattern IMG = Pattern.compile("<img[^>]*src=\"([^\"]+)\"");

    static void register(Router r) {
        Store st = r.store;
        r.on("getTypeList", q -> ok(st.table("navs")));
        r.on("getPlateList", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : st.table("plates")) list.add(plate(st, p));
            return ok(obj("data", obj("platelist", list)));
        });
        // plateId "0" (or none) is every plate; tid "1" tells that no page follows
        r.on("getTopicList", q -> {
            String plate = q.str("plateId");
            List<JsonObject> rows = topics(st, q.str("userId"), t -> plate == null || plate.equals("0") || Store.eq(t, "plateId", plate));
            List<JsonObject> page = Store.page(rows, q.num("page", 1), q.num("pageSize", 10));
            JsonObject p = st.find("plates", "plateId", plate);
            return ok(obj("tid", tid(rows, page), "data", obj("plateInfo", p == null ? new JsonObject() : plate(st, p), "topiclist", views(st, page, q.str("userId")))));
        });
        r.on("getHomeTopiclist", q -> {
            List<JsonObject> rows = topics(st, q.str("userId"), t -> true);
            List<JsonObject> page = Store.page(rows, q.num("page", 1), q.num("pageSize", 40));
            JsonObject o = ok(obj("topiclist", views(st, page, q.str("userId"))));
            o.addProperty("tid", tid(rows, page));
            return o;
        });
        r.on("getChoiceListOne", q -> {
            String plate = q.str("plateId");
            List<JsonObject> rows = topics(st, q.str("userId"), t -> Store.eq(t, "isChoice", "1") && (plate == null || plate.equals("0") || Store.eq(t, "plateId", plate)));
            List<JsonObject> page = Store.page(rows, q.num("page", 1), q.num("pageSize", 20));
            return ok(obj("data", obj("actlist", st.table("activities"), "choicelist", views(st, page, q.str("userId")))));
        });
        r.on("getTopicInfo", q -> {
            JsonObject t = st.find("topics", "topicId", q.str("topicId"));
            if (t == null) return fail("帖子不存在");
            String viewer = q.str("userId");
            return ok(obj("data", obj("collection", st.count("collections", "userId", viewer, "status", "2", "productid", q.str("topicId")) > 0 ? 1 : 0,
                    "topicInfo", topic(st, t, viewer),
                    "commentList", comments(st, Store.page(topLevel(st, q.str("topicId")), q.num("page", 1), q.num("pageSize", 10)), viewer, true))));
        });
        r.on("getTopicDetail", q -> {
            JsonObject t = st.find("topics", "topicId", q.str("topicId"));
            if (t == null) return fail("帖子不存在");
            return ok(obj("topicInfo", topic(st, t, q.str("userId")), "commentList", comments(st, topLevel(st, q.str("topicId")), q.str("userId"), true)));
        });
        // the likers of a topic, shown as comment rows
        r.on("getCommentPraiseList", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : Store.page(st.all("topicLikes", "topicId", q.str("topicId")), q.num("page", 1), q.num("pageSize", 10))) {
                JsonObject u = byId(st, s(l, "userId"));
                list.add(obj("userId", s(l, "userId"), "realName", name(u), "avatar", s(u, "avatar"), "createTime", s(l, "createTime"), "commentContent", "", "praiseNum", "0"));
            }
            return ok(list);
        });
        // pid: the comment replied to; replyId: the user replied to
        r.on("goCommentTopic", q -> {
            if (!q.has("commentContent")) return fail("评论内容不能为空");
            JsonObject parent = q.has("pid") ? st.find("comments", "comentId", q.str("pid")) : null;
            String topicId = q.has("topicId") ? q.str("topicId") : s(parent, "topicId");
            JsonObject t = st.find("topics", "topicId", topicId);
            if (t == null) return fail("帖子不存在");
            JsonObject c = obj("topicId", topicId, "userId", q.str("userId"), "commentContent", q.str("commentContent"), "createTime", now());
            q.copy(c, "pid", "replyId");
            st.add("comments", "comentId", c);
            if (parent != null) notify(st, q.has("replyId") ? q.str("replyId") : s(parent, "userId"), q.str("userId"), 5, topicId);
            else notify(st, s(t, "userId"), q.str("userId"), 2, topicId);
            return reply(200, "评论成功", obj("msg", "评论成功"));
        });
        r.on("getReplyList", q -> {
            JsonObject c = st.find("comments", "comentId", q.str("commentId"));
            if (c == null) return fail("评论不存在");
            List<JsonObject> replies = Store.page(st.all("comments", "pid", q.str("commentId")), q.num("page", 1), q.num("pageSize", 10));
            return ok(obj("commentInfo", comment(st, c, q.str("userId"), false), "replyList", comments(st, replies, q.str("userId"), false)));
        });
        r.on("getPraiseTopic", q -> {
            boolean like = toggle(st, "topicLikes", q.str("userId"), "topicId", q.first("topicId"), q.str("type"));
            JsonObject t = st.find("topics", "topicId", q.str("topicId"));
            if (like && t != null) notify(st, s(t, "userId"), q.str("userId"), 1, q.str("topicId"));
            String msg = like ? "点赞成功" : "已取消点赞";
            return reply(200, msg, obj("msg", msg));
        });
        // the GET form sends the comment id under topicId
        r.on("goPraiseComment", q -> {
            String id = q.first("commentId", "topicId");
            boolean like = toggle(st, "commentLikes", q.str("userId"), "commentId", id, q.str("type"));
            JsonObject c = st.find("comments", "comentId", id);
            if (like && c != null) notify(st, s(c, "userId"), q.str("userId"), 3, s(c, "topicId"));
            String msg = like ? "点赞成功" : "已取消点赞";
            return reply(200, msg, obj("msg", msg));
        });
        r.on("getRepleaseTopic", q -> {
            if (!q.has("topicContent")) return fail("内容不能为空");
            if (!q.has("userId") || !q.has("plateId")) return fail("请选择板块");
            JsonObject t = obj("createTime", now(), "isTop", "0");
            q.copy(t, "userId", "plateId", "topicContent", "limit", "user_arr", "message_user_arr", "address");
            st.add("topics", "topicId", t);
            for (String id : String.valueOf(q.str("message_user_arr")).split(",")) if (byId(st, id) != null) notify(st, id, q.str("userId"), 6, s(t, "topicId"));
            return reply(200, "发布成功", obj("msg", "发布成功"));
        });
        r.on("getAddsCollection", q -> {
            if (st.count("collections", "userId", q.str("userId"), "status", q.str("status"), "productid", q.str("productid")) == 0)
                st.table("collections").add(obj("userId", q.str("userId"), "status", q.str("status"), "productid", q.str("productid")));
            return reply(200, "收藏成功", obj("msg", "收藏成功"));
        });
        // productid: one id or a comma-separated list
        r.on("getDelCollection", q -> {
            List<String> ids = Arrays.asList(String.valueOf(q.str("productid")).split(","));
            st.table("collections").removeIf(c -> Store.eq(c, "userId", q.str("userId")) && Store.eq(c, "status", q.str("status")) && ids.contains(s(c, "productid")));
            return reply(200, "已取消收藏", obj("msg", "已取消收藏"));
        });
        // status 1 courses, 2 topics, 3 Q&A problems; the row id is the collected item's id
        r.on("getCollectionList", q -> {
            String viewer = q.str("userId");
            JsonArray list = new JsonArray();
            List<JsonObject> rows = st.all("collections", "userId", viewer, "status", q.str("status"));
            java.util.Collections.reverse(rows);
            for (JsonObject c : Store.page(rows, q.num("page", 1), q.num("pageSize", 20))) {
                String id = s(c, "productid");
                JsonObject course = st.find("courses", "productId", id), t = st.find("topics", "topicId", id), p = st.find("problems", "id", id);
                if (Store.eq(c, "status", "1") && course != null)
                    list.add(obj("id", id, "product_thumb", s(course, "productThumb"), "product_name", s(course, "productName")));
                if (Store.eq(c, "status", "2") && t != null) list.add(topic(st, t, viewer));
                if (Store.eq(c, "status", "3") && p != null) list.add(problem(st, p));
            }
            return ok(list);
        });
        r.on("getuserTopic", q -> {
            JsonObject u = byId(st, q.str("userId"));
            if (u == null) return fail("用户不存在");
            List<JsonObject> rows = topics(st, q.str("userId"), t -> Store.eq(t, "userId", q.str("userId")));
            JsonArray list = new JsonArray();
            for (JsonObject t : Store.page(rows, q.num("page", 1), q.num("pageSize", 10))) {
                JsonObject v = topic(st, t, q.str("userId"));
                list.add(obj("data_id", s(t, "topicId"), "topic_name", s(v, "plateName"), "pics", v.get("pics"), "content", s(v, "textContent"), "create_at", seconds(s(t, "createTime"))));
            }
            return ok(obj("user", obj("fans_num", String.valueOf(st.count("follows", "bid", q.str("userId"))), "topic_num", String.valueOf(rows.size()),
                    "user_type", Store.n(u, "usertype"), "avatar", s(u, "avatar"), "autograph", s(u, "autograph"), "nickname", name(u)), "topic", list));
        });
        // the people to follow, and the topics of those followed
        r.on("getFocusList", q -> {
            String viewer = q.str("userId");
            JsonArray users = new JsonArray();
            for (JsonObject u : st.where("users", u -> !Store.eq(u, "userId", viewer)))
                users.add(obj("userType", s(u, "usertype"), "realName", name(u), "userName", name(u), "userId", s(u, "userId"), "avatar", s(u, "avatar"),
                        "topicNum", String.valueOf(st.count("topics", "userId", s(u, "userId"))), "focusNum", String.valueOf(st.count("follows", "bid", s(u, "userId"))),
                        "isFocus", follows(st, viewer, s(u, "userId")) ? "1" : "0"));
            List<JsonObject> rows = topics(st, viewer, t -> follows(st, viewer, s(t, "userId")));
            return ok(obj("data", obj("userlist", users, "topiclist", views(st, Store.page(rows, q.num("page", 1), q.num("pageSize", 10)), viewer))));
        });

        // follow / fans: follows rows {fid: the follower, bid: the one followed}; type "1" follows, "0" unfollows
        r.on("getFocusUser", q -> {
            String me = q.str("userId"), other = q.str("coverUserId");
            if (byId(st, other) == null) return fail("用户不存在");
            if (other.equals(me)) return fail("不能关注自己");
            String msg;
            if (q.num("type", 1) == 1) {
                if (!follows(st, me, other)) {
                    st.table("follows").add(obj("fid", me, "bid", other));
                    notify(st, other, me, 4, "");
                }
                msg = "关注成功";
            } else {
                st.table("follows").removeIf(f -> Store.eq(f, "fid", me) && Store.eq(f, "bid", other));
                msg = "已取消关注";
            }
            return reply(200, msg, obj("msg", msg));
        });
        r.on("getfocusLists", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : Store.page(st.all("follows", "fid", q.str("userId")), q.num("page", 1), q.num("pageSize", 20)))
                list.add(attention(st, byId(st, s(f, "bid")), f, 1));
            return ok(list);
        });
        r.on("getmyfocusLists", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : Store.page(st.all("follows", "bid", q.str("userId")), q.num("page", 1), q.num("pageSize", 20)))
                list.add(attention(st, byId(st, s(f, "fid")), f, follows(st, q.str("userId"), s(f, "fid")) ? 1 : 0));
            return ok(list);
        });

        // Q&A: problems {id, uid, proText, problem_img}; records {id, problemId, uid, pid?: the answer, replyid?: the record replied to, content}
        r.on("problemAll", q -> {
            String me = q.str("userId");
            List<JsonObject> rows = st.where("problems", p -> (!"1".equals(q.str("mine")) || Store.eq(p, "uid", me))
                    && (!"1".equals(q.str("answer")) || st.count("records", "problemId", s(p, "id"), "uid", me) > 0));
            JsonArray list = new JsonArray();
            for (JsonObject p : Store.page(newestFirst(rows, "id"), q.num("page", 1), q.num("pageSize", 20))) list.add(problem(st, p));
            return ok(list);
        });
        r.on("problemDetails", q -> {
            JsonObject p = st.find("problems", "id", q.str("problemId"));
            if (p == null) return fail("问题不存在");
            List<JsonObject> answers = st.where("records", a -> Store.eq(a, "problemId", q.str("problemId")) && !has(a, "pid"));
            return ok(obj("problem", problem(st, p), "record", answers(st, Store.page(answers, q.num("page", 1), q.num("pageSize", 30)), q.str("userId"))));
        });
        Router.Route answerDetail = q -> {
            JsonObject p = st.find("problems", "id", q.str("problemId")), a = st.find("records", "id", q.str("recordId"));
            if (p == null || a == null) return fail("回答不存在");
            List<JsonObject> comments = Store.page(st.all("records", "pid", q.str("recordId")), q.num("page", 1), q.num("pageSize", 20));
            return ok(obj("problem", problem(st, p), "record", answer(st, a, q.str("userId")), "record_arr", answers(st, comments, q.str("userId"))));
        };
        r.on("problemDetailsTwo", answerDetail);
        r.on("problemDetailsThr", answerDetail);
        r.on("addRecord", q -> {
            if (!q.has("content")) return fail("内容不能为空");
            if (st.find("problems", "id", q.str("problemId")) == null) return fail("问题不存在");
            JsonObject a = obj("create_at", now(), "record_img", new JsonArray());
            q.copy(a, "problemId", "uid", "pid", "replyid", "content", "type");
            st.add("records", "id", a);
            return reply(200, "回复成功", obj("msg", "回复成功"));
        });
        r.on("addProblem", q -> {
            if (!q.has("proText")) return fail("内容不能为空");
            JsonObject p = obj("create_at", now(), "problem_img", q.has("problem_img") ? q.str("problem_img").split(",") : new String[0]);
            q.copy(p, "uid", "proText");
            st.add("problems", "id", p);
            return reply(200, "提问成功", obj("msg", "提问成功"));
        });
        // questions to the teachers: asks {id, userId, content, create_at (Unix seconds)}, askAnswers {id, questionId, userId, content}
        r.on("getUserAnswers", q -> {
            String me = q.str("userId");
            JsonArray list = new JsonArray();
            for (JsonObject a : Store.page(newestFirst(st.all("asks", "userId", me), "id"), q.num("page", 1), q.num("pageSize", 20))) {
                JsonObject v = ask(st, a, me);
                JsonArray answers = new JsonArray();
                for (JsonObject b : st.all("askAnswers", "questionId", s(a, "id"))) answers.add(ask(st, b, me));
                v.add("answers", answers);
                list.add(v);
            }
            return ok(obj("data", list));
        });
        r.on("postQuestion", q -> {
            if (!q.has("content")) return fail("内容不能为空");
            st.add("asks", "id", obj("userId", q.str("userId"), "content", q.str("content"), "create_at", String.valueOf(System.currentTimeMillis() / 1000)));
            return reply(200, "提问成功", null);
        });
        r.on("postAnswer", q -> {
            if (!q.has("Content")) return fail("内容不能为空");
            if (st.find("asks", "id", q.str("questionId")) == null) return fail("问题不存在");
            st.add("askAnswers", "id", obj("questionId", q.str("questionId"), "userId", q.str("userId"), "content", q.str("Content"), "create_at", String.valueOf(System.currentTimeMillis() / 1000)));
            return reply(200, "回答成功", null);
        });
    }

    /** A message for messages §10: status 1 topic like, 2 comment on a topic, 3 comment like, 4 follow, 5 reply, 6 mention. */
    static void notify(Store st, String to, String from, int status, String tid) {
        if (to == null || to.equals(from)) return;
        st.add("messages", "id", obj("userId", to, "fromId", from, "status", status, "tid", tid, "isRead", 0, "createTime", now()));
    }

    /** luntan Topic.create_at: seconds since the epoch (SelfCenterAdapter reads it so). */
    private static String seconds(String time) {
        try {
            return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean follows(Store st, String fan, String user) {
        return st.count("follows", "fid", fan, "bid", user) > 0;
    }

    /** Likes (type "1") or unlikes (else) and answers whether it is now liked. */
    private static boolean toggle(Store st, String table, String userId, String key, String id, String type) {
        st.table(table).removeIf(l -> Store.eq(l, "userId", userId) && Store.eq(l, key, id));
        if (!"1".equals(type)) return false;
        st.table(table).add(obj("userId", userId, key, id, "createTime", now()));
        return true;
    }

    private static boolean has(JsonObject row, String key) {
        String v = s(row, key);
        return v != null && !v.isEmpty() && !v.equals("0");
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows, String id) {
        List<JsonObject> l = new ArrayList<>(rows);
        l.sort(Comparator.comparingInt((JsonObject t) -> -Store.n(t, id)));
        return l;
    }

    /** The topics the viewer may see (limit "1": only the author and those in user_arr), pinned first, newest first. */
    private static List<JsonObject> topics(Store st, String viewer, Predicate<JsonObject> test) {
        List<JsonObject> rows = st.where("topics", t -> test.test(t) && (!"1".equals(s(t, "limit")) || Store.eq(t, "userId", viewer)
                || Arrays.asList(String.valueOf(s(t, "user_arr")).split(",")).contains(viewer)));
        rows = newestFirst(rows, "topicId");
        rows.sort(Comparator.comparingInt((JsonObject t) -> -Store.n(t, "isTop")));
        return rows;
    }

    private static String tid(List<JsonObject> rows, List<JsonObject> page) {
        boolean more = !page.isEmpty() && rows.indexOf(page.get(page.size() - 1)) < rows.size() - 1;
        return more ? s(page.get(page.size() - 1), "topicId") : "1";
    }

    private static JsonArray views(Store st, List<JsonObject> rows, String viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject t : rows) a.add(topic(st, t, viewer));
        return a;
    }

    /** A topic row as GzTops (endpoints.md §3); pictures are the img tags of its HTML. */
    static JsonObject topic(Store st, JsonObject t, String viewer) {
        String id = s(t, "topicId"), uid = s(t, "userId"), html = String.valueOf(s(t, "topicContent"));
        JsonObject u = byId(st, uid), plate = st.find("plates", "plateId", s(t, "plateId"));
        JsonArray pics = new JsonArray();
        for (Matcher m = IMG.matcher(html); m.find(); ) pics.add(obj("pic", m.group(1).replace("&amp;", "&")));
        String body = html.replaceAll("<img[^>]*>", "").replaceAll("(<br\\s*/?>)+$", "");
        String text = body.replaceAll("<[^>]*>", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
        boolean zan = st.count("topicLikes", "userId", viewer, "topicId", id) > 0;
        return obj("id", id, "topicId", id, "userId", uid, "plateId", s(t, "plateId"), "plateName", s(plate, "plateName"),
                "topicName", body, "topicContent", html, "content", body, "textContent", text, "realName", name(u), "avatar", s(u, "avatar"),
                "location", s(t, "address") == null ? "" : s(t, "address"), "createTime", s(t, "createTime"),
                "praiseNum", String.valueOf(st.count("topicLikes", "topicId", id)), "commentNum", String.valueOf(st.count("comments", "topicId", id)),
                "isFocus", follows(st, viewer, uid) ? "1" : "0", "isTop", s(t, "isTop") == null ? "0" : s(t, "isTop"), "isZan", zan ? "1" : "0", "isLike", zan,
                "is_real", teacher(u) ? 1 : 0, "isTopic", true, "pics", pics);
    }

    private static JsonObject plate(Store st, JsonObject p) {
        JsonObject v = p.deepCopy();
        List<JsonObject> topics = st.all("topics", "plateId", s(p, "plateId"));
        int comments = 0;
        for (JsonObject t : topics) comments += st.count("comments", "topicId", s(t, "topicId"));
        v.addProperty("topicNum", String.valueOf(topics.size()));
        v.addProperty("topicViceNum", String.valueOf(comments));
        return v;
    }

    private static List<JsonObject> topLevel(Store st, String topicId) {
        return st.where("comments", c -> Store.eq(c, "topicId", topicId) && !has(c, "pid"));
    }

    private static JsonArray comments(Store st, List<JsonObject> rows, String viewer, boolean withReplies) {
        JsonArray a = new JsonArray();
        for (JsonObject c : rows) a.add(comment(st, c, viewer, withReplies));
        return a;
    }

    /** A comment as luntan Comment / SubComment (endpoints.md §3). */
    private static JsonObject comment(Store st, JsonObject c, String viewer, boolean withReplies) {
        String id = s(c, "comentId");
        JsonObject u = byId(st, s(c, "userId")), to = byId(st, s(c, "replyId"));
        List<JsonObject> replies = st.all("comments", "pid", id);
        JsonObject v = obj("comentId", id, "pid", has(c, "pid") ? s(c, "pid") : "0", "louId", has(c, "pid") ? s(c, "pid") : id, "userId", s(c, "userId"),
                "realName", name(u), "avatar", s(u, "avatar"), "createTime", s(c, "createTime"), "commentContent", s(c, "commentContent"),
                "praiseNum", String.valueOf(st.count("commentLikes", "commentId", id)), "is_zan", st.count("commentLikes", "commentId", id, "userId", viewer) > 0 ? "1" : "0",
                "replyId", s(c, "replyId"), "replyName", to == null ? "" : name(to), "replyNum", String.valueOf(replies.size()));
        if (withReplies) v.add("subList", comments(st, replies, viewer, false));
        return v;
    }

    private static JsonObject attention(Store st, JsonObject u, JsonObject f, int isFocus) {
        return obj("realname", s(u, "realname"), "nickname", name(u), "autograph", s(u, "autograph"), "avatar", s(u, "avatar"),
                "user_type", Store.n(u, "usertype"), "is_focus", isFocus, "fid", Store.n(f, "fid"), "bid", Store.n(f, "bid"));
    }

    /** A problem as QABean. */
    static JsonObject problem(Store st, JsonObject p) {
        JsonObject u = byId(st, s(p, "uid"));
        int answers = st.where("records", a -> Store.eq(a, "problemId", s(p, "id")) && !has(a, "pid")).size();
        return obj("id", Store.n(p, "id"), "uid", s(p, "uid"), "nickname", name(u), "avatar", s(u, "avatar"), "content", s(p, "proText"),
                "problem_img", p.get("problem_img"), "comments", String.valueOf(answers), "create_at", s(p, "create_at"));
    }

    private static JsonArray answers(Store st, List<JsonObject> rows, String viewer) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(answer(st, r, viewer));
        return a;
    }

    /** An answer or a comment on one, as AnswerBean (create_name: the author of the record it replies to); its likes go through getPraiseTopic with its id. */
    private static JsonObject answer(Store st, JsonObject a, String viewer) {
        String id = s(a, "id");
        JsonObject u = byId(st, s(a, "uid")), to = st.find("records", "id", s(a, "replyid"));
        to = to == null ? null : byId(st, s(to, "uid"));
        return obj("id", Store.n(a, "id"), "uid", Store.n(a, "uid"), "avatar", s(u, "avatar"), "nickname", name(u), "content", s(a, "content"),
                "record_img", a.has("record_img") ? a.get("record_img") : new JsonArray(), "create_at", s(a, "create_at"), "create_name", to == null ? "" : name(to),
                "comment_num", String.valueOf(st.count("records", "pid", id)), "focus", follows(st, viewer, s(a, "uid")) ? 1 : 0,
                "zan", st.count("topicLikes", "topicId", id, "userId", viewer) > 0 ? 1 : 0, "zan_num", String.valueOf(st.count("topicLikes", "topicId", id)));
    }

    /** A question or answer as user AskVo; type 1 when another user wrote it. */
    private static JsonObject ask(Store st, JsonObject a, String me) {
        JsonObject u = byId(st, s(a, "userId"));
        return obj("id", Store.n(a, "id"), "userName", name(u), "avatar", s(u, "avatar"), "proText", s(a, "content"), "content", s(a, "content"),
                "create_at", s(a, "create_at"), "type", Store.eq(a, "userId", me) ? 2 : 1);
    }
}
