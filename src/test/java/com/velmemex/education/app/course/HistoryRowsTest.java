/*
 * Checks that the replay's chat and question panels show only their own course's stored rows, in
 * the order they were stored. store turns each message into an MJson row through Gson and writes
 * the rows as one batch. The test then hosts ChatFragment and QAFragment for course "5", and rows
 * flattens each list into one string to compare. Live.login must run first so the tables start
 * empty.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.QAMsg;
import com.google.gson.Gson;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.fragment.ChatFragment;
import com.velmemex.education.app.course.fragment.QAFragment;
import com.velmemex.education.model.MJson;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

/** The chat and question history of a replay, kept as MJson rows (type "2" chat, "1" Q&A) the way LiveUtil stores them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryRowsTest {

    /**
     * Each item becomes its own row with the given type and course id, and each call writes one
     * batch.
     */
    private static void store(String type, String course, Object... items) {
        List<MJson> rows = new ArrayList<>();
        for (Object item : items) {
            MJson row = new MJson();
            row.setType(type);
            row.setTypeId(course);
            row.setJsonStr(new Gson().toJson(item));
            rows.add(row);
        }
        SqliteUtil.bachUpdate("MJson", MJson.class, rows);
    }

    private static ChatMsg chat(String text) {
        // The same text fills all three string arguments, because the assertions only read the
        // message text back.
        ChatMsg msg = new ChatMsg(text, text, 0, text);
        msg.setSender("李老师");
        return msg;
    }

    private static QAMsg qa(String question, String answer) {
        QAMsg msg = new QAMsg();
        // The question text is also its id. The second question gets a null answer, and its
        // expected row has no answer part.
        msg.setQuestId(question);
        msg.setQuestion(question);
        msg.setQuestOwnerName("王小明");
        msg.setAnswer(answer);
        return msg;
    }

    /**
     * Reads the laid-out children, not the adapter, so only rows the RecyclerView has bound count.
     * A chat row gives "text;", and a question with a visible ll_answer gives "question=answer;".
     */
    private static String rows(Fragment f) {
        RecyclerView list = f.getView().findViewById(R.id.list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(((TextView) row.findViewById(R.id.tv_msg)).getText());
            View answer = row.findViewById(R.id.ll_answer);
            if (answer != null && answer.getVisibility() == View.VISIBLE) {
                out.append("=").append(((TextView) row.findViewById(R.id.tv_msg2)).getText());
            }
            out.append(';');
        }
        return out.toString();
    }

    @Test
    public void chatAndQuestionRowsOfTheCourseReadBackInOrder() throws Exception {
        Live.login();
        store("2", "5", chat("上课了"), chat("先看第一章"));
        store("1", "5", qa("借方是什么", "左边"), qa("贷方呢", null));
        // Course "6", so neither panel may show it.
        store("2", "6", chat("别的课"));
        // Stored after the questions but expected last among course 5's chats, so chat order
        // follows storage order within its own type.
        store("2", "5", chat("下课"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chats = ChatFragment.newInstance("91490935", "5");
        Fragment questions = QAFragment.newInstance("91490935", "5");
        // commitNow attaches both fragments at once, and settle lets them load and lay out before
        // the rows are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chats).add(android.R.id.content, questions).commitNow();
        AppDriver.settle();
        assertEquals("上课了;先看第一章;下课;", rows(chats));
        assertEquals("借方是什么=左边;贷方呢;", rows(questions));
    }
}
