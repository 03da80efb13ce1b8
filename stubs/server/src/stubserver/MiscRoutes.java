// Stand-in for the app's backend (not served): the endpoints of endpoints.md §11 (feedback, questionnaire,
// the home banner); fileUpload is in AccountRoutes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import static stubserver.Router.fail;
import static stubserver.Router.now;
import static stubserver.Router.obj;
import static stubserver.Router.ok;
import static stubserver.Router.reply;
import static stubserver.Store.s;

final class MiscRoutes {
    static void register(Router r) {
        Store st = r.store;
        // the user's feedback, newest first, in datas (userid or userId; type filters when given)
        r.on("complaintList", q -> {
            String user = q.first("userid", "userId");
            List<JsonObject> rows = st.where("feedbacks", f -> Store.eq(f, "userid", user) && (!q.has("type") || Store.eq(f, "type", q.str("type"))));
            Collections.reverse(rows);
            JsonArray list = new JsonArray();
            for (JsonObject f : Store.page(rows, q.num("page", 1), 20)) list.add(f);
            JsonObject o = ok(null);
            o.add("datas", list);
            return o;
        });
        // content_img: "url,url," (trailing comma)
        r.on("userComplaint", q -> {
            if (!q.has("content")) return fail("请填写反馈内容");
            JsonArray imgs = new JsonArray();
            for (String u : String.valueOf(q.str("content_img")).split(",")) if (!u.isEmpty() && !u.equals("null")) imgs.add(u);
            JsonObject f = st.add("feedbacks", "id", obj("userid", q.str("userId"), "type", q.num("type", 1), "content", q.str("content"), "content_img", imgs,
                    "answer", "", "status", 0, "display", 1, "create_at", now()));
            f.addProperty("data_id", s(f, "id"));
            return reply(200, "提交成功", null);
        });
        r.on("complaintDetails", q -> {
            JsonObject f = st.find("feedbacks", "id", q.str("complaint_id"));
            return f == null ? fail("反馈不存在") : ok(f);
        });
        r.on("memberFeedback", q -> {
            if (!q.has("content")) return fail("请填写反馈内容");
            st.table("memberFeedbacks").add(obj("userId", q.str("userId"), "varNum", q.str("varNum"), "content", q.str("content"), "create_at", now()));
            return reply(200, "提交成功", null);
        });
        // {p_id, userId, answer: {questionId: "A" | "A,C"}} answers data = the credits: one per answered question;
        // the other form {userId, content} is kept as it is
        r.on("userQuestionnaire", q -> {
            JsonElement answer = q.get("answer");
            if (answer == null || !answer.isJsonObject()) {
                st.table("questionnaireNotes").add(q.p.deepCopy());
                return reply(200, "提交成功", null);
            }
            int credits = 0;
            for (Map.Entry<String, JsonElement> a : answer.getAsJsonObject().entrySet())
                if (a.getValue().isJsonPrimitive() && !a.getValue().getAsString().isEmpty()) credits++;
            st.table("questionnaires").add(obj("p_id", q.str("p_id"), "userId", q.str("userId"), "answer", answer, "credits", credits, "create_at", now()));
            return reply(200, "提交成功", credits);
        });
        r.on("getAdBanner", q -> ok(obj("ads", st.table("ads"), "activities", st.table("activities"), "companyInfo", st.table("companyInfo"))));
    }
}
