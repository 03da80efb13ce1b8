/*
 * Checks the question error report opened from the chapter screen's title-bar text. The commit
 * button refuses an empty report and keeps the screen open when only an option is checked. Given
 * text, it stores a feedback row for the question on screen, then toasts and finishes. Stored rows
 * are read back from AppDriver.rows("questionFeedbacks") and the last one is taken as newest.
 */
package com.velmemex.education.app.questions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReportWrongActivityTest {
    @Test
    public void reportIsSentForTheShownQuestionAndAnEmptyOneIsRefused() throws Exception {
        Bank.login();
        CheckQuestionActivity check = CheckQuestionActivityTest.openChapter("1", 1, 4);
        check.findViewById(R.id.tv_right_title).performClick();
        Activity report = AppDriver.next();

        report.findViewById(R.id.bt_report_commit).performClick();
        // With no option and no text, a toast asks for a description.
        assertEquals("请简要描述您的问题", ShadowToast.getTextOfLatestToast());
        ((RadioButton) report.findViewById(R.id.rb_report_other)).setChecked(true);
        report.findViewById(R.id.bt_report_commit).performClick();
        AppDriver.settle();
        // An option alone is not enough either: the screen stays open.
        assertFalse(report.isFinishing());

        ((RadioButton) report.findViewById(R.id.rb_report_answer)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_content)).setText("应为B");
        report.findViewById(R.id.bt_report_commit).performClick();
        AppDriver.settle();
        JsonArray stored = AppDriver.rows("questionFeedbacks");
        JsonObject posted = stored.get(stored.size() - 1).getAsJsonObject();
        // The report carries the id of the question shown on the check screen, 2.
        assertEquals(2, posted.get("questionId").getAsInt());
        // The checked option's label and the typed text are joined by "; ".
        assertEquals("答案有误; 应为B", posted.get("content").getAsString());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());

        // with no option checked the text alone is stored
        check.findViewById(R.id.tv_right_title).performClick();
        // A fresh report screen, so no option carries over from the previous one.
        Activity plain = AppDriver.next();
        ((EditText) plain.findViewById(R.id.et_content)).setText("题干不清");
        plain.findViewById(R.id.bt_report_commit).performClick();
        AppDriver.settle();
        stored = AppDriver.rows("questionFeedbacks");
        assertEquals("题干不清", stored.get(stored.size() - 1).getAsJsonObject().get("content").getAsString());
    }
}
