// Stand-in for the app's backend (not served): the endpoints of endpoints.md §6 (course catalogue, course
// detail, live schedule, courseware, class practice, study statistics).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.AccountRoutes.byId;
import static stubserver.AccountRoutes.name;
import static stubserver.Router.fail;
import static stubserver.Router.now;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

final class CourseRoutes {
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    static void register(Router r) {
        Store st = r.store;
        r.on("getHomeCourse", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(st.table("courses"), q.num("page", 1), q.num("pageSize", 10))) {
                JsonObject v = course(st, c, null);
                list.add(obj("productId", s(c, "productId"), "productName", s(c, "productName"), "price", s(c, "price"), "studentNum", s(v, "studyNum"),
                        "productThumb", s(c, "productThumb"), "autor", s(c, "teacher"), "lessonNum", s(v, "lessonNum")));
            }
            return ok(list);
        });
        // isHasCate 1: the categories; else the courses of category itemId
        r.on("getCateProductList", q -> {
            if (q.num("isHasCate", 0) == 1) return ok(obj("cateList", st.table("categories")));
            JsonArray list = new JsonArray();
            List<JsonObject> rows = q.has("itemId") ? st.all("courses", "itemId", q.str("itemId")) : st.table("courses");
            for (JsonObject c : Store.page(rows, q.num("page", 1), q.num("pageSize", 10))) list.add(course(st, c, q.str("userId")));
            return ok(obj("productList", list));
        });
        r.on("getcourseDetail", q -> {
            JsonObject c = st.find("courses", "productId", q.str("productId"));
            return c == null ? fail("课程不存在") : ok(obj("productInfo", course(st, c, q.str("userId"))));
        });
        r.on("getCourseDirectory", q -> ok(obj("video_list", st.all("videos", "productId", q.str("productId")))));
        // "" is the base URL itself: the comments of a course
        r.on("", q -> {
            JsonArray list = new JsonArray();
            List<JsonObject> rows = st.all("courseComments", "productId", q.str("productId"));
            java.util.Collections.reverse(rows);
            for (JsonObject c : Store.page(rows, q.num("page", 1), q.num("pageSize", 15))) {
                JsonObject u = byId(st, s(c, "userId"));
                list.add(obj("avatar", s(u, "avatar"), "realName", name(u), "commentContent", s(c, "commentContent"), "createTime", s(c, "createTime"), "points", s(c, "points")));
            }
            return ok(obj("commentList", list));
        });
        // type "1" collects, "0" uncollects (collections status "1")
        r.on("goAddCollection", q -> {
            if (st.find("courses", "productId", q.str("productId")) == null) return fail("课程不存在");
            st.table("collections").removeIf(c -> Store.eq(c, "userId", q.str("userId")) && Store.eq(c, "status", "1") && Store.eq(c, "productid", q.str("productId")));
            boolean add = !"0".equals(q.str("type"));
            if (add) st.table("collections").add(obj("userId", q.str("userId"), "status", "1", "productid", q.str("productId")));
            return reply(200, add ? "收藏成功" : "已取消收藏", null);
        });
        // the live lessons of the courses the user has bought, on a day (Y-M-D) or in a month (Y-M)
        r.on("getCourse", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : lessons(st, q.str("userId"))) if (String.valueOf(q.str("ndate")).contains("-") && within(q.str("ndate"), s(l, "start"))) list.add(lesson(st, l, q.str("userId")));
            return ok(list);
        });
        r.on("getCourseYMD", q -> {
            Map<String, Map<String, List<String>>> years = new LinkedHashMap<>();
            for (JsonObject l : lessons(st, q.str("userId"))) {
                String[] d = s(l, "start").split("-");
                List<String> days = years.computeIfAbsent(d[0], k -> new LinkedHashMap<>()).computeIfAbsent(d[1], k -> new ArrayList<>());
                if (!days.contains(d[2])) days.add(d[2]);
            }
            JsonArray live = new JsonArray();
            years.forEach((y, months) -> {
                JsonArray ms = new JsonArray();
                months.forEach((m, days) -> {
                    JsonArray ds = new JsonArray();
                    for (String day : days) ds.add(obj("daye", day));
                    ms.add(obj("_month", m, "month", num(m), "_day", ds));
                });
                live.add(obj("_year", y, "_mont", ms));
            });
            return ok(obj("liveVideo", live));
        });
        r.on("courseFileLore", q -> {
            JsonObject l = st.find("lessons", "id", q.str("courseId"));
            if (l == null) return fail("课程不存在");
            JsonObject v = obj("exercisesId", s(l, "exercisesId"));
            for (String k : new String[]{"file_url", "app_file_url", "lore_url", "app_lore_url"}) v.addProperty(k, s(l, k) == null ? "" : s(l, k));
            return ok(v);
        });
        // a lesson's (or, given productId, a bought course's) rating, also kept as a comment (points: the mean of the four ratings) on its course
        r.on("evaluationCourse", q -> {
            JsonObject l = q.has("productId") ? st.find("courses", "productId", q.str("productId")) : st.find("lessons", "id", q.str("courseId"));
            if (l == null) return fail("课程不存在");
            JsonObject e = q.p.deepCopy();
            st.table("evaluations").add(e);
            float points = (float) (q.num("courseContent", 0) + q.num("teacherAttitude", 0) + q.num("teachingModel", 0) + q.num("interaction", 0)) / 4;
            st.table("courseComments").add(obj("productId", s(l, "productId"), "userId", q.str("userId"), "commentContent", q.has("note") ? q.str("note") : "",
                    "createTime", now(), "points", String.valueOf(Math.round(points))));
            return reply(200, "评价成功", null);
        });
        // the questions of a class practice, with how many users answered each and how many of them right
        r.on("exercisesIndex", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : st.all("practices", "exercises_id", q.str("exercises_id"))) {
                JsonObject v = p.deepCopy();
                List<JsonObject> answers = st.all("exerciseAnswers", "exercises_id", q.str("exercises_id"), "question_id", s(p, "question_id"));
                int right = st.count("exerciseAnswers", "exercises_id", q.str("exercises_id"), "question_id", s(p, "question_id"), "whether", "1");
                v.addProperty("user_num", String.valueOf(answers.size()));
                v.addProperty("right_num", String.valueOf(right));
                v.addProperty("right_probability", String.valueOf(answers.isEmpty() ? 0 : right * 100 / answers.size()));
                list.add(v);
            }
            return ok(obj("list", list));
        });
        // one answer per user and question: a new one replaces the old
        r.on("addExercises", q -> {
            JsonElement array = q.get("array");
            if (array == null || !array.isJsonArray()) return fail("没有答案");
            for (JsonElement a : array.getAsJsonArray()) {
                JsonObject row = a.getAsJsonObject().deepCopy();
                st.table("exerciseAnswers").removeIf(x -> Store.eq(x, "userId", q.str("userId")) && Store.eq(x, "exercises_id", q.str("exercises_id")) && Store.eq(x, "question_id", s(row, "question_id")));
                row.addProperty("userId", q.str("userId"));
                row.addProperty("exercises_id", q.str("exercises_id"));
                row.addProperty("do_time", q.str("do_time"));
                st.table("exerciseAnswers").add(row);
            }
            return reply(200, "提交成功", null);
        });
        // a major's value is the forum plate of the major (MajorActivity lists its topics)
        r.on("getMajorcoreList", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : st.table("majors")) list.add(obj("value", s(m, "plateId"), "name", s(m, "majorname"), "image", s(m, "image")));
            JsonObject o = ok(null);
            o.add("datas", list);
            return o;
        });
        // the user's bought courses: type "2" academic education, else business
        r.on("MyRecommendCourseLists", q -> {
            JsonArray education = new JsonArray(), business = new JsonArray();
            for (JsonObject c : st.where("courses", c -> owns(st, q.str("userId"), s(c, "productId")))) {
                if (Store.eq(c, "type", "2"))
                    education.add(obj("data_id", Store.n(c, "productId"), "name", s(c, "productName"), "create_at", s(c, "created"), "thumb_image", s(c, "productThumb"), "educe", 1));
                else
                    business.add(obj("data_id", Store.n(c, "productId"), "product_name", s(c, "productName"), "product_thumb", s(c, "productThumb"), "create_at", s(c, "created")));
            }
            return ok(obj("education", education, "business", business));
        });
        r.on("RecommendCourseLists", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : Store.page(st.table("courses"), q.num("page", 1), q.num("pageSize", 10)))
                list.add(obj("data_id", s(c, "productId"), "productThumb", s(c, "productThumb"), "productName", s(c, "productName"), "createTime", s(c, "created")));
            return ok(list);
        });
        // study_days counts distinct days, complete_course counts, watc_time adds seconds and reads back in minutes
        r.on("getwatchTime", q -> {
            JsonObject u = byId(st, q.str("userId"));
            if (u == null) return fail("用户不存在");
            JsonArray days = u.has("studyDates") ? u.getAsJsonArray("studyDates") : new JsonArray();
            String today = now().substring(0, 10);
            if (q.has("study_days") && !days.toString().contains("\"" + today + "\"")) days.add(today);
            u.add("studyDates", days);
            if (q.has("complete_course")) u.addProperty("completeCourses", Store.n(u, "completeCourses") + 1);
            if (q.has("watc_time")) u.addProperty("watchSeconds", Store.n(u, "watchSeconds") + q.num("watc_time", 0));
            return ok(obj("study_days", String.valueOf(days.size()), "complete_course", String.valueOf(Store.n(u, "completeCourses")),
                    "watc_time", String.valueOf(Store.n(u, "watchSeconds") / 60)));
        });
    }

    /** Whether the date "Y-M-D" lies in the day, month or year {@code want} ("2024-3-05", "2024-03", "2024"). */
    static boolean within(String want, String ymd) {
        String[] w = String.valueOf(want).split("-"), d = String.valueOf(ymd).split("[- ]");
        for (int i = 0; i < w.length && i < 3; i++) if (i >= d.length || num(w[i]) != num(d[i])) return false;
        return true;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Whether the user has a paid order of the course. */
    static boolean owns(Store st, String userId, String productId) {
        return st.count("orders", "userId", userId, "productId", productId, "status", "1") > 0;
    }

    private static List<JsonObject> lessons(Store st, String userId) {
        List<JsonObject> rows = st.where("lessons", l -> owns(st, userId, s(l, "productId")));
        rows.sort(java.util.Comparator.comparing(l -> s(l, "start") + s(l, "end")));
        return rows;
    }

    /** A live lesson as Course (endpoints.md §3); status "1" when the user attended it. */
    private static JsonObject lesson(Store st, JsonObject l, String userId) {
        JsonObject v = l.deepCopy();
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(s(l, "start")));
            v.addProperty("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]);
        } catch (java.text.ParseException ignored) {
        }
        v.addProperty("status", st.count("attendance", "userId", userId, "lessonId", s(l, "id")) > 0 ? "1" : "0");
        return v;
    }

    /** A course as NewPublicClass: praise is the share of comments with 4 points or more. */
    static JsonObject course(Store st, JsonObject c, String userId) {
        JsonObject v = c.deepCopy();
        String id = s(c, "productId");
        List<JsonObject> comments = st.all("courseComments", "productId", id);
        int good = (int) comments.stream().filter(x -> Store.n(x, "points") >= 4).count();
        v.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Store.n(c, "created") * 1000L)));
        v.addProperty("lessonNum", String.valueOf(st.count("videos", "productId", id)));
        v.addProperty("lesson_num", s(v, "lessonNum"));
        v.addProperty("studyNum", String.valueOf(st.count("orders", "productId", id, "status", "1")));
        v.addProperty("praise", String.valueOf(comments.isEmpty() ? 100 : good * 100 / comments.size()));
        v.addProperty("isCollect", st.count("collections", "userId", userId, "status", "1", "productid", id) > 0 ? "1" : "0");
        v.addProperty("isStudy", owns(st, userId, id) ? "1" : "0");
        return v;
    }
}
