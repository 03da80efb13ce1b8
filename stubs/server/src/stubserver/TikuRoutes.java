// Stand-in for the app's backend (not served): the endpoints of endpoints.md §8 (question bank: courses,
// chapters, answer sheet, questions, answers, the wrong-question book) and userFraction.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stubserver.AccountRoutes.byId;
import static stubserver.Router.fail;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

/**
 * Answers are kept per user, question and mode (type 1 chapter practice, 2 wrong-question mode). A wrong
 * chapter-practice answer to a choice or judge question puts the question in the user's wrong-question book.
 */
final class TikuRoutes {
    static void register(Router r) {
        Store st = r.store;
        // the question-bank courses of one major (majorId) or of the user's majors
        r.on("tikuManage", q -> {
            JsonArray tiku = new JsonArray();
            for (JsonObject m : majors(st, q)) {
                JsonArray courses = new JsonArray();
                for (JsonObject c : st.all("tikuCourses", "majorid", s(m, "majorid"))) {
                    JsonObject v = obj("courseId", s(c, "courseId"), "courseName", s(c, "courseName"), "img", s(c, "img"), "percent", percent(st, q.str("userId"), s(c, "courseId")));
                    courses.add(v);
                }
                tiku.add(obj("major", s(m, "major"), "majorid", s(m, "majorid"), "clazzNuid", s(m, "clazzNuid"), "courses", courses));
            }
            return ok(obj("tiku", tiku));
        });
        r.on("questionManage", q -> {
            JsonObject c = st.find("tikuCourses", "courseId", q.str("courseId"));
            if (c == null) return fail("题库不存在");
            JsonArray chapters = new JsonArray();
            for (JsonObject ch : st.all("chapters", "courseId", q.str("courseId"))) {
                int done = st.count("userAnswers", "userId", q.str("userId"), "chapterId", s(ch, "chapterId"), "type", "1");
                chapters.add(obj("chapterId", s(ch, "chapterId"), "chapterName", s(ch, "chapterName"), "tcount", done,
                        "pcount", st.count("questions", "chapterId", s(ch, "chapterId")), "p", done));
            }
            return ok(obj("courseId", s(c, "courseId"), "courseName", s(c, "courseName"), "qmodel", chapters));
        });
        r.on("tikuScantron", q -> {
            String user = q.str("userId"), mode = q.num("type", 1) == 2 ? "2" : "1";
            JsonObject sheet = new JsonObject();
            for (JsonObject question : questions(st, user, q.str("chapterId"), mode)) {
                JsonObject a = answer(st, user, s(question, "questionId"), mode);
                String list = category(Store.n(question, "questionType"));
                if (!sheet.has(list)) sheet.add(list, new JsonArray());
                sheet.getAsJsonArray(list).add(obj("questionNumber", Store.n(question, "questionId"), "type", Store.n(question, "questionType"),
                        "hadAnswer", a != null, "is_wrong", a == null || Store.eq(a, "isWrong", "1") ? "1" : "0", "current", false, "timeAnswer", false));
            }
            sheet.addProperty("true_num", st.count("userAnswers", "userId", user, "chapterId", q.str("chapterId"), "type", mode, "isWrong", "0"));
            sheet.addProperty("false_num", st.count("userAnswers", "userId", user, "chapterId", q.str("chapterId"), "type", mode, "isWrong", "1"));
            return ok(sheet);
        });
        // the chapter's question whose id is questionNumber (the app matches answer-sheet items to questionId by it)
        r.on("questionDetail", q -> {
            String user = q.str("userId"), mode = q.num("type", 1) == 2 ? "2" : "1";
            List<JsonObject> list = questions(st, user, q.str("chapterId"), mode);
            JsonObject v = list.stream().filter(x -> Store.eq(x, "questionId", q.str("questionNumber"))).findFirst().orElse(null);
            if (v == null) return fail("题目不存在");
            v = v.deepCopy();
            JsonObject a = answer(st, user, s(v, "questionId"), mode);
            v.addProperty("questionAnswer", a == null ? "" : s(a, "content"));
            return ok(v);
        });
        r.on("answerQuestion", q -> {
            JsonObject question = st.find("questions", "questionId", q.str("questionId"));
            if (question == null) return fail("题目不存在");
            String user = q.str("userId"), mode = "2".equals(q.str("type")) ? "2" : "1";
            boolean graded = Arrays.asList(1, 3, 15).contains(Store.n(question, "questionType"))
                    || Store.n(question, "questionType") == 11 && !s(question, "questionSelect").isEmpty();
            boolean wrong = graded && !letters(q.str("content")).equals(letters(s(question, "rightAnswer")));
            st.table("userAnswers").removeIf(a -> Store.eq(a, "userId", user) && Store.eq(a, "questionId", q.str("questionId")) && Store.eq(a, "type", mode));
            st.table("userAnswers").add(obj("userId", user, "questionId", q.str("questionId"), "chapterId", s(question, "chapterId"), "type", mode,
                    "content", q.str("content"), "isWrong", wrong ? "1" : "0"));
            if (wrong && mode.equals("1") && st.count("wrongs", "userId", user, "questionId", q.str("questionId")) == 0)
                st.table("wrongs").add(obj("userId", user, "questionId", q.str("questionId"), "chapterId", s(question, "chapterId")));
            return reply(200, wrong ? "回答错误" : "提交成功", null);
        });
        // starts the chapter's practice over; the wrong-question book stays
        r.on("cleanUserAnswer", q -> {
            st.table("userAnswers").removeIf(a -> Store.eq(a, "userId", q.str("userId")) && Store.eq(a, "chapterId", q.str("chapterId")) && Store.eq(a, "type", "1"));
            return reply(200, "ok", null);
        });
        r.on("questionFeedback", q -> {
            if (!q.has("content")) return fail("请填写纠错内容");
            st.table("questionFeedbacks").add(q.p.deepCopy());
            return reply(200, "感谢您的反馈", null);
        });
        // the wrong-question book by course and chapter: pcount wrong questions, tcount of them redone
        r.on("tikuWrongManage", q -> {
            String user = q.str("userId");
            JsonArray list = new JsonArray();
            for (JsonObject c : st.table("tikuCourses")) {
                JsonArray group = new JsonArray();
                for (JsonObject ch : st.all("chapters", "courseId", s(c, "courseId"))) {
                    List<JsonObject> wrongs = st.all("wrongs", "userId", user, "chapterId", s(ch, "chapterId"));
                    if (wrongs.isEmpty()) continue;
                    int redone = (int) wrongs.stream().filter(w -> answer(st, user, s(w, "questionId"), "2") != null).count();
                    group.add(obj("chapterId", s(ch, "chapterId"), "chapterName", s(ch, "chapterName"), "courseid", s(c, "courseId"), "courseName", s(c, "courseName"),
                            "tcount", redone, "pcount", wrongs.size(), "currentP", redone));
                }
                if (group.size() > 0) list.add(obj("courseId", s(c, "courseId"), "courseName", s(c, "courseName"), "pgroup", group));
            }
            List<Object> rows = new ArrayList<>();
            list.forEach(rows::add);
            return ok(obj("data", Store.page(rows, q.num("page", 1), q.num("pageSize", 20))));
        });
        // the user's majors as question banks
        r.on("MyQuestionBank", q -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : majors(st, q)) {
                List<JsonObject> courses = st.all("tikuCourses", "majorid", s(m, "majorid"));
                int count = 0;
                for (JsonObject c : courses) count += questionCount(st, s(c, "courseId"));
                list.add(obj("data_id", s(m, "majorid"), "majorid", s(m, "majorid"), "cateid", s(m, "majorid"), "name", s(m, "majorname"),
                        "thumb_image", s(m, "image"), "course_content", courses.size(), "questions_content", count));
            }
            return ok(obj("education", list));
        });
        // the courses of the bank cateid (a major id); gradeid_res names the user's banks
        r.on("MyQuestions", q -> {
            JsonArray list = new JsonArray(), banks = new JsonArray();
            for (JsonObject c : Store.page(st.all("tikuCourses", "majorid", q.str("cateid")), q.num("page", 1), 20))
                list.add(obj("data_id", s(c, "courseId"), "app_logo", s(c, "img"), "questions_name", s(c, "courseName"), "cateid", q.str("cateid"),
                        "question_count", String.valueOf(questionCount(st, s(c, "courseId"))), "proportion", String.valueOf(percent(st, q.str("userId"), s(c, "courseId")))));
            for (JsonObject m : majors(st, q)) banks.add(obj("cateid", s(m, "majorid"), "name", s(m, "majorname")));
            JsonObject o = ok(list);
            o.add("gradeid_res", banks);
            return o;
        });
        r.on("userFraction", q -> {
            st.table("fractions").add(q.p.deepCopy());
            return ok(new JsonArray());
        });
    }

    private static List<JsonObject> majors(Store st, Req q) {
        if (q.has("majorId")) return st.all("majors", "majorid", q.str("majorId"));
        List<String> ids = Arrays.asList(String.valueOf(s(byId(st, q.str("userId")), "majorid")).split(","));
        return st.where("majors", m -> ids.contains(s(m, "majorid")));
    }

    /** The chapter's questions in order, or in mode 2 those of them in the user's wrong-question book. */
    private static List<JsonObject> questions(Store st, String user, String chapterId, String mode) {
        return st.where("questions", x -> Store.eq(x, "chapterId", chapterId)
                && (mode.equals("1") || st.count("wrongs", "userId", user, "questionId", s(x, "questionId")) > 0));
    }

    private static JsonObject answer(Store st, String user, String questionId, String mode) {
        return st.find("userAnswers", "userId", user, "questionId", questionId, "type", mode);
    }

    private static int questionCount(Store st, String courseId) {
        int n = 0;
        for (JsonObject ch : st.all("chapters", "courseId", courseId)) n += st.count("questions", "chapterId", s(ch, "chapterId"));
        return n;
    }

    /** The share (0-100) of the course's questions the user has answered in chapter practice. */
    private static int percent(Store st, String user, String courseId) {
        int done = 0;
        for (JsonObject ch : st.all("chapters", "courseId", courseId)) done += st.count("userAnswers", "userId", user, "chapterId", s(ch, "chapterId"), "type", "1");
        int all = questionCount(st, courseId);
        return all == 0 ? 0 : done * 100 / all;
    }

    /** An answer's letters (or judge word) without separators and in order: "C A" and "A C" are the same. */
    private static String letters(String answer) {
        char[] c = String.valueOf(answer).replaceAll("[\\s,]", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    /** The answer sheet list of a question type (endpoints.md §3 Scantron). */
    private static String category(int questionType) {
        switch (questionType) {
            case 1: return "singeSelect";
            case 3: return "multiSelect";
            case 12: return "cyjsQuestion";
            case 15: return "pdtQuestion";
            case 11: return "ydtQuestion";
            case 4: case 8: case 13: case 14: return "materialQuestion";
            default: return "shortAnswer";
        }
    }
}
