/*
 * Drives the question-practice screen for chapters 1 and 5 of course 1. openChapter first clears
 * the user's answers for the chapter through the backend, then starts the screen with the extras
 * ChapterActivity sends. page, choose and text reach into the current pager fragment, and stored
 * reads back from the backend what the screen posted. The first test works through judging, the
 * answer card, jumps, back and next, and handing in. The second walks the material, reading, judge
 * and word-explanation types in order.
 */
package com.velmemex.education.app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * text is package-visible because ChapterActivityTest uses it as well.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CheckQuestionActivityTest {

    /** Chapter practice of a chapter started over, as ChapterActivity opens it. */
    static CheckQuestionActivity openChapter(String chapterId, int tcount, int pcount) throws Exception {
        // Clearing first means no earlier test's answers change the counts or the card colours.
        AppDriver.post("cleanUserAnswer", "{\"userId\":\"1\",\"chapterId\":\"" + chapterId + "\"}");
        return (CheckQuestionActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CheckQuestionActivity.class)
                .putExtra("courseId", "1").putExtra("chapterId", chapterId).putExtra("current", 0).putExtra("tcount", tcount)
                .putExtra("pcount", pcount).putExtra("name", "第一章 会计概述").putExtra("title", "初级会计实务")
                .putExtra("questionType", 1));
    }

    static View page(CheckQuestionActivity a) {
        ViewPager pager = a.findViewById(R.id.vp_container);
        // The adapter hands back the fragment at the current position, and its view is the page
        // shown.
        return ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    static void choose(View page, int option) {
        ListView lv = page.findViewById(R.id.lv_options);
        // Clicks the option's laid-out child, with the adapter's id for that position.
        lv.performItemClick(lv.getChildAt(option), option, lv.getItemIdAtPosition(option));
        AppDriver.settle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String stored(String chapterId, int questionId) throws Exception {
        // Reads back the answer saved for the question number in the chapter.
        return AppDriver.post("questionDetail", "{\"userId\":\"1\",\"chapterId\":\"" + chapterId + "\",\"questionNumber\":"
                + questionId + ",\"type\":1}").getAsJsonObject("data").get("questionAnswer").getAsString();
    }

    @Test
    public void answersAreJudgedAndTheCardMarksThemAndJumps() throws Exception {
        Bank.login();
        CheckQuestionActivity a = openChapter("1", 0, 4);
        View page = page(a);
        assertTrue(text(page, R.id.tv_description).endsWith("会计的基本职能是？"));
        // Option A is right for question 1 (正确答案 A), so the analysis entry appears.
        choose(page, 0);
        assertTrue(page.findViewById(R.id.analysis_entry).isShown());
        page.findViewById(R.id.analysis_entry).performClick();
        assertEquals("正确答案 A", text(page, R.id.tv_true_answer));
        assertTrue(page.findViewById(R.id.tv_true_answer).isShown());
        assertEquals("会计的基本职能是核算和监督。", text(page, R.id.tv_answer_desc));

        a.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        page = page(a);
        // Question 2's answer is B, so picking A counts one right and one wrong. Both questions
        // then store A.
        choose(page, 0);
        assertTrue(page.findViewById(R.id.tv_true_answer).isShown());
        assertEquals("正确答案 B", text(page, R.id.tv_true_answer));
        assertEquals("1", text(a, R.id.tv_right));
        assertEquals("1", text(a, R.id.tv_wrong));
        assertEquals("A", stored("1", 1));
        assertEquals("A", stored("1", 2));

        a.findViewById(R.id.iv_ans_card).performClick();
        AppDriver.settle();
        GridView single = a.findViewById(R.id.g_single);
        // On the card, question 1 shows in green (greed_night) and question 2 in red (red_night).
        assertEquals(a.getResources().getColor(R.color.greed_night), ((TextView) single.getChildAt(0)).getCurrentTextColor());
        assertEquals(a.getResources().getColor(R.color.red_night), ((TextView) single.getChildAt(1)).getCurrentTextColor());
        GridView multi = a.findViewById(R.id.g_multi);
        assertEquals("3", ((TextView) multi.getChildAt(0)).getText());
        // The first multiple-choice cell is question 3; tapping it hides the card and jumps there,
        // so the progress reads 3/4.
        multi.performItemClick(multi.getChildAt(0), 0, 0);
        AppDriver.settle();
        assertFalse(a.findViewById(R.id.slideView).isShown());
        assertTrue(text(page(a), R.id.tv_description).endsWith("下列属于会计信息质量要求的有？"));
        assertEquals("3/4", text(a, R.id.tv_process));
        // back to the first question, where back is off, and on again, where it is on again
        a.findViewById(R.id.btn_front).performClick();
        a.findViewById(R.id.btn_front).performClick();
        // Both back taps run before settling, so the screen moves from question 3 to question 1.
        AppDriver.settle();
        assertFalse(a.findViewById(R.id.btn_front).isEnabled());
        a.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertTrue(a.findViewById(R.id.btn_front).isEnabled());

        // 交卷 counts only the answered right one: the unanswered are not right
        a.findViewById(R.id.iv_ans_card).performClick();
        a.findViewById(R.id.bt_finish).performClick();
        AppDriver.settle();
        // The score is read from the message view of the dialog that 交卷 opens.
        TextView score = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.message);
        assertTrue(score.getText().toString(), score.getText().toString().endsWith("答对：1"));
    }

    /** Material, reading, judge and word-explanation pages: their option lists as parsed, and the answer each posts. */
    @Test
    public void eachQuestionTypeShowsItsOptionsAndPostsItsAnswer() throws Exception {
        Bank.login();
        // Chapter 5's pages run from the material question (10) through reading (9) and judge (8)
        // to word explanation.
        CheckQuestionActivity a = openChapter("5", 0, 4);
        View page = page(a);
        assertTrue(text(page, R.id.tv_description).startsWith("材料题"));
        // The sub-question answer boxes have ids 1 and 2, and the title is looked up from their
        // root view.
        assertEquals("(1) 编制购入材料的会计分录", text(page.findViewById(1).getRootView(), R.id.tv_material_question_title));
        assertFalse(page.findViewById(R.id.et_content).isShown());
        ((EditText) page.findViewById(1)).setText("借：原材料");
        ((EditText) page.findViewById(2)).setText("不变");
        page.findViewById(R.id.bt_desc).performClick();
        AppDriver.settle();
        // The sub-answers are joined with a newline after each, so two boxes give "借：原材料\n不变\n".
        assertEquals("借：原材料\n不变\n", stored("5", 10));

        a.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        page = page(a);
        assertTrue(text(page, R.id.tv_description).startsWith("阅读选择题"));
        assertEquals("B. 销售费用", text(((ListView) page.findViewById(R.id.lv_options)).getChildAt(1), R.id.tv_option));
        choose(page, 1);
        // The letter B is stored, and it counts as wrong.
        assertEquals("B", stored("5", 9));
        assertEquals("1", text(a, R.id.tv_wrong));

        a.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        page = page(a);
        ListView judge = page.findViewById(R.id.lv_options);
        assertEquals("A. 对", text(judge.getChildAt(0), R.id.tv_option));
        assertEquals("B. 错", text(judge.getChildAt(1), R.id.tv_option));
        choose(page, 0);
        // A judge answer is stored as its text 对, not as a letter.
        assertEquals("对", stored("5", 8));

        // the word-explanation question comes once, last, as on the answer card
        a.findViewById(R.id.btn_next).performClick();
        AppDriver.settle();
        assertTrue(text(page(a), R.id.tv_description).startsWith("词语解析题"));
        // The pager holds four pages in all, the word-explanation page among them only once.
        assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_container)).getAdapter().getCount());
    }
}
