/*
 * Sets the cached user to id 7, posts four practices through CourseRequest.addPracticeAnswer to
 * the stub server, and waits on the main looper for the listener. It then reads the server's
 * exerciseAnswers table back through AppDriver. The stored rows follow the order of the posted
 * list with the skipped practice dropped, so the test checks them by index.
 */
package com.velmemex.education.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Cache;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Practice;
import com.velmemex.education.vo.response.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/**
 * The class-practice answers as posted: the first letter of each chosen option with whether 1/0,
 * a text answer with whether 9, and a practice with neither left out.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRequestTest {

    private String result;

    private static Practice practice(int id, String typeName, String rightAnswer, String... selected) {
        Practice p = new Practice();
        p.setQuestionId(id);
        p.setTypeName(typeName);
        p.setRightAnswer(rightAnswer);
        p.setSelectedOptions(Arrays.asList(selected));
        return p;
    }

    @Test
    public void answersArePostedAsTheRuleSays() throws Exception {
        StubServer.startForTests();
        RetrofitManager.init(RuntimeEnvironment.getApplication());
        // The stored rows carry userId 7, and Cache.user is the only place the test supplies that
        // id, so it must be set before posting.
        Cache.user = new User.UserFixed();
        Cache.user.setUserId("7");

        Practice text = practice(2, Practice.TYPE_ESSAY_QUESTION, "");
        text.setAnswer("资产=负债+所有者权益");
        // Question 1 chooses "A3.14" and "C2", which become "A,C" and match "A C", so whether is
        // 1. Question 4 chooses "B…" and "C", which become "B,C" and do not match "A", so whether
        // is 0. Question 2 is the essay. Question 3 has no options and no text, so it gives no
        // row.
        CourseRequest.addPracticeAnswer("1", 95, Arrays.asList(
                practice(1, Practice.TYPE_MULTI_SELECT, "A C", "A3.14", "C2"),
                practice(4, Practice.TYPE_MULTI_SELECT, "A", "B银行存款", "C"),
                text,
                practice(3, Practice.TYPE_SINGLE_SELECT, "A")), new ResponseListener<String>() {
            @Override
            public void onSuccess(String msg) {
                result = msg;
            }

            @Override
            public void onFail(String msg) {
                result = "fail " + msg;
            }
        });
        // The loop waits up to about ten seconds, idling the main looper so the listener's call
        // gets delivered.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("提交成功", result);
        // the rows the server stored for user 7, one per answer posted
        List<JsonElement> array = new ArrayList<>();
        for (JsonElement row : AppDriver.rows("exerciseAnswers")) {
            // Only user 7's rows are kept, so rows stored for other users in the same table do not
            // affect the count.
            if (row.getAsJsonObject().get("userId").getAsString().equals("7")) array.add(row);
        }
        // Three rows for four practices: question 3 is left out.
        assertEquals(3, array.size());
        assertAnswer(array.get(0), "1", "A,C", "1");
        assertAnswer(array.get(1), "4", "B,C", "0");
        // The essay text is stored unchanged as the answer, with whether 9, whatever its
        // rightAnswer holds.
        assertAnswer(array.get(2), "2", "资产=负债+所有者权益", "9");
    }

    /**
     * Every field is compared through getAsString, so the check passes whether the server stored
     * the value as a JSON number or a string.
     */
    private static void assertAnswer(Object row, String questionId, String answer, String whether) {
        JsonObject o = (JsonObject) row;
        assertEquals(questionId, o.get("question_id").getAsString());
        assertEquals(answer, o.get("answer").getAsString());
        assertEquals(whether, o.get("whether").getAsString());
    }
}
