package com.velmemex.education.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.view.FixedEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionnaireActivityTest {
    @Before
    public void login() throws Exception {
        AppDriver.reset();
        AppDriver.login("13800000001");
        RetrofitManager.init(RuntimeEnvironment.getApplication());
    }

    /** The answers the server stored last. */
    private static JsonObject posted() throws IOException {
        JsonArray stored = AppDriver.rows("questionnaires");
        // Earlier submissions may already be stored, so the last row is taken as the one just
        // sent.
        return stored.get(stored.size() - 1).getAsJsonObject();
    }

    @Test
    public void answersArePostedByLetterAndTheScreenClosesOnlyWhenTheServerCountsEnough() throws IOException {
        // 22 (multiple) and 23 (single) with an essay that 23's "E" makes required: 3 answers, too few to close
        Activity few = open(0);
        few.findViewById(R.id.bt_submit).performClick();
        // Nothing is chosen yet, so the toast names the first unanswered question, 22.
        assertEquals("你有题目没有填哦, 你常用哪些功能", ShadowToast.getTextOfLatestToast());
        option(few, R.id.rv_multi, 0, 0);
        option(few, R.id.rv_multi, 0, 2);
        option(few, R.id.rv_single, 0, 1);
        few.findViewById(R.id.bt_submit).performClick();
        // Once 22 and 23 are answered, the only gap left is the essay, which the toast names by
        // its title.
        assertEquals("请填写题目, 其他建议", ShadowToast.getTextOfLatestToast());
        ((FixedEditText) row(few, R.id.rv_answer, 0).findViewById(R.id.et_answer)).getEditText().setText("多些真题");
        few.findViewById(R.id.bt_submit).performClick();
        AppDriver.settle();
        JsonObject posted = posted();
        // Positions 0 and 2 of question 22 post as "A,C", joined in option order. Position 1 of
        // question 23 is "E. 其他" and posts as its letter, E. The essay posts its text as typed.
        assertEquals(JsonParser.parseString("{\"22\":\"A,C\",\"23\":\"E\",\"30\":\"多些真题\"}"), posted.get("answer"));
        assertEquals("9", posted.get("p_id").getAsString());
        assertEquals("1", posted.get("userId").getAsString());
        // The toast carries the server's reply, whose data of 3 is too low, so the screen stays
        // open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"data\":3"));
        assertFalse(few.isFinishing());

        // eleven more questions, the last a multiple choice: the server counts 13 and the screen closes with its result
        Activity all = open(11);
        // Single-choice questions go in rv_single: questions 1 to 10 and then 23, 11 rows.
        // Choosing A for each keeps 23 off E, so the essay is not required.
        for (int i = 0; i < 11; i++) option(all, R.id.rv_single, i, 0);
        option(all, R.id.rv_multi, 0, 0);
        option(all, R.id.rv_multi, 0, 1);
        // rv_multi holds question 11 at position 0 and 22 at position 1, so 11 gets A,B and 22
        // gets B.
        option(all, R.id.rv_multi, 1, 1);
        all.findViewById(R.id.bt_submit).performClick();
        AppDriver.settle();
        // 10 plain questions, plus 23, 11 and 22, make 13 answers, enough for the screen to close.
        assertEquals(13, posted().getAsJsonObject("answer").size());
        assertEquals("A", posted().getAsJsonObject("answer").get("10").getAsString());
        assertEquals("A,B", posted().getAsJsonObject("answer").get("11").getAsString());
        assertTrue(all.isFinishing());
        assertEquals(QuestionnaireActivity.QUESTION_SUBMIT, shadowOf(all).getResultCode());
    }

    /** The screen as a caller starts it: the questionnaire (id 9) in the "data" extra, with n plain questions first, the 11th multiple choice. */
    private static Activity open(int n) {
        JsonArray questions = new JsonArray();
        // Question 11 is given type 2, multiple choice, so it goes to the multi list; the others
        // are type 1.
        for (int i = 1; i <= n; i++) questions.add(question(i, i == 11 ? 2 : 1, "第" + i + "题", "A. 是", "B. 否"));
        questions.add(question(22, 2, "你常用哪些功能", "A. 课程", "B. 题库", "C. 直播"));
        questions.add(question(23, 1, "你从哪里知道我们", "A. 朋友推荐", "E. 其他"));
        questions.add(question(30, 3, "其他建议"));
        JsonObject data = new JsonObject();
        data.addProperty("id", 9);
        data.add("question", questions);
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), QuestionnaireActivity.class)
                .putExtra("data", new XResponse(200, "ok", data)));
    }

    /**
     * Type 1 is single choice, 2 multiple and 3 an essay with no options; the option strings go
     * into the "answer" array.
     */
    private static JsonObject question(int id, int type, String title, String... options) {
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        q.addProperty("type", type);
        q.addProperty("title", title);
        JsonArray answer = new JsonArray();
        for (String o : options) answer.add(o);
        q.add("answer", answer);
        return q;
    }

    private static ViewGroup row(Activity a, int list, int position) {
        // The holder is found only for rows the RecyclerView has bound, so the row must already be
        // laid out.
        return (ViewGroup) ((RecyclerView) a.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the option-th choice of the question at position in the list. */
    private static void option(Activity a, int list, int position, int option) {
        // The row's second child is taken as the container of the choices, one child per option in
        // order.
        ViewGroup row = row(a, list, position);
        ((ViewGroup) row.getChildAt(1)).getChildAt(option).performClick();
    }
}
