/*
 * Opens the chapter list of course 1 after one answer has been posted, and checks the course tabs,
 * the chapter rows and their progress. Tapping redo on a chapter must start the practice screen
 * from zero for that chapter and reset the row's count.
 */
package com.velmemex.education.app.questions;

import static com.velmemex.education.app.questions.CheckQuestionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Uses the text helper of CheckQuestionActivityTest.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChapterActivityTest {

    @Test
    public void chaptersShowProgressAndRedoClearsTheAnswers() throws Exception {
        Bank.login();
        // One answer in chapter 1 is posted first, so that chapter's progress counts at least one.
        AppDriver.post("answerQuestion", "{\"userId\":\"1\",\"questionId\":1,\"type\":\"1\",\"content\":\"A\"}");
        ChapterActivity a = (ChapterActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChapterActivity.class)
                .putExtra("id", "1").putExtra("title", "初级会计实务").putExtra("majorId", "1"));
        RecyclerView courses = a.findViewById(R.id.rv_courseName);
        assertEquals(2, courses.getAdapter().getItemCount());
        // The first of the two courses starts out selected.
        assertTrue(courses.getChildAt(0).findViewById(R.id.tv_courseName).isSelected());
        RecyclerView chapters = a.findViewById(R.id.list);
        assertEquals(3, chapters.getAdapter().getItemCount());
        View first = chapters.getChildAt(0);
        assertEquals("第一章 会计概述", text(first, R.id.tv_title));
        // The check is at least one, since other answers to the chapter may already exist.
        assertTrue(Integer.parseInt(text(first, R.id.tv_current)) >= 1);
        // Chapter 1 has four questions in all.
        assertEquals("/4", text(first, R.id.tv_total));

        first.findViewById(R.id.bt_redo).performClick();
        AppDriver.settle();
        Intent practice = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CheckQuestionActivity.class.getName(), practice.getComponent().getClassName());
        assertEquals("1", practice.getStringExtra("chapterId"));
        // Redo starts practice at tcount 0 with question type 1.
        assertEquals(0, practice.getIntExtra("tcount", -1));
        assertEquals(1, practice.getIntExtra("questionType", 0));
        // The row's progress drops to 0 once redo has run.
        assertEquals("0", text(chapters.getChildAt(0), R.id.tv_current));
    }
}
