/*
 * Exercises the question-bank tab of MainActivity. bankTab() signs in and posts one wrong answer
 * for question 2 so chapter 1 has a wrong-book entry, then starts MainActivity and switches to the
 * bank tab. A local broadcast carrying a "page" extra flips the tab between its course list (page
 * 1, swipe) and its wrong list (page 2, swipe2). The second test reviews the wrong question from
 * that list, then checks through the server that the chapter counts as redone.
 */
package com.velmemex.education.app.questions;

import static com.velmemex.education.app.questions.CheckQuestionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuestionFragmentTest {

    /** The bank tab of the main screen, with question 2 of chapter 1 answered wrong (so in the wrong book). */
    private static MainActivity bankTab() throws Exception {
        Bank.login();
        // Answer A is wrong for question 2. Posting it before MainActivity starts means the first
        // load already includes the wrong-book entry.
        AppDriver.post("answerQuestion", "{\"userId\":\"1\",\"questionId\":2,\"type\":\"1\",\"content\":\"A\"}");
        MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tab_question).performClick();
        AppDriver.settle();
        return main;
    }

    /** The bank tab's own views: other tabs reuse its ids. */
    private static View bank(MainActivity main) {
        // toNav(3) gives the bank tab's fragment. Searching main directly could hit a view with
        // the same id in another tab.
        return main.toNav(3).getView();
    }

    private static void showPage(int page) {
        // Sent through LocalBroadcastManager, so only receivers registered in this process get it.
        // The settle lets the fragment swap its lists before the caller looks.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(QuestionFragment.STATE_ACTION_CHANGE_PAGE).putExtra("page", page));
        AppDriver.settle();
    }

    /** The row of the wrong list whose text is the chapter's name. */
    private static View wrongRow(MainActivity main, String chapter) {
        RecyclerView list = bank(main).findViewById(R.id.list2);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without tv_total are skipped: the wrong list mixes course header rows, such as
            // the first row checked in the test below, with chapter rows.
            if (row.findViewById(R.id.tv_total) != null && chapter.equals(text(row, R.id.text_view))) return row;
        }
        throw new AssertionError("no wrong-list row " + chapter);
    }

    @Test
    public void bankListsCoursesAndTheBroadcastSwitchesToTheWrongList() throws Exception {
        MainActivity main = bankTab();
        RecyclerView list = bank(main).findViewById(R.id.list);
        // Two courses are listed for the signed-in user.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("初级会计实务", text(list.getChildAt(0), R.id.tv_title));
        assertTrue(text(list.getChildAt(0), R.id.tv_tiprocess).startsWith("做题进度:"));
        assertEquals("会计", text(main, R.id.tv_profession));
        list.getChildAt(1).performClick();
        // The tap's intent is read from the shadow application, not launched, so its extras can be
        // checked directly.
        Intent chapter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), chapter.getComponent().getClassName());
        assertEquals("2", chapter.getStringExtra("id"));
        assertEquals("经济法基础", chapter.getStringExtra("title"));
        assertEquals("1", chapter.getStringExtra("majorId"));

        showPage(2);
        // Page 2 hides the course list and shows the wrong list, whose first row is the course
        // header.
        assertFalse(bank(main).findViewById(R.id.swipe).isShown());
        assertTrue(bank(main).findViewById(R.id.swipe2).isShown());
        assertEquals("初级会计实务", text(((RecyclerView) bank(main).findViewById(R.id.list2)).getChildAt(0), R.id.text_view));
        assertTrue(text(wrongRow(main, "第一章 会计概述"), R.id.tv_total).startsWith("/"));
        showPage(1);
        assertTrue(bank(main).findViewById(R.id.swipe).isShown());
    }

    @Test
    public void wrongQuestionsAreReviewedAndCountAsRedone() throws Exception {
        MainActivity main = bankTab();
        showPage(2);
        wrongRow(main, "第一章 会计概述").performClick();
        CheckQuestionActivity review = (CheckQuestionActivity) AppDriver.next();
        // The review is opened with questionType 2; getIntExtra would give 0 if the extra were
        // missing.
        assertEquals(2, review.getIntent().getIntExtra("questionType", 0));
        assertEquals("第一章 会计概述", text(review, R.id.tv_chapter));
        View page = CheckQuestionActivityTest.page(review);
        assertTrue(text(page, R.id.tv_description).endsWith("会计主体假设界定了会计的？"));
        // After one choice, the right-count label reads 1.
        CheckQuestionActivityTest.choose(page, 1);
        assertEquals("1", text(review, R.id.tv_right));

        JsonObject wrongs = AppDriver.post("tikuWrongManage", "{\"userId\":\"1\",\"page\":1,\"pageSize\":20}");
        // The wrong list is nested as data.data[0].pgroup[0], so this is the first chapter of the
        // first course.
        JsonObject chapter = wrongs.getAsJsonObject("data").getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonArray("pgroup").get(0).getAsJsonObject();
        assertEquals("第一章 会计概述", chapter.get("chapterName").getAsString());
        // After the review, pcount has caught up with tcount for the chapter.
        assertEquals(chapter.get("pcount").getAsInt(), chapter.get("tcount").getAsInt());
    }
}
