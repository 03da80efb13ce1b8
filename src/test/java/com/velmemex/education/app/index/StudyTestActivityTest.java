/*
 * Runs the study self-test screen through one complete submission. An empty submit must only show
 * a retry toast and open no dialog. Then ten answers and a name are filled in, and a phone number
 * is checked with an SMS code captured from standard output. The result screen must then show the
 * score worked out from which option was chosen in each group.
 */
package com.velmemex.education.app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StudyTestActivityTest {
    /**
     * The ten radio groups, in the order the loop answers them; the loop index picks which option
     * each one gets.
     */
    private static final int[] QUESTIONS = {R.id.radio_method_01, R.id.radio_method_02, R.id.radio_method_03,
            R.id.radio_method_04, R.id.radio_method_05, R.id.radio_habit_01, R.id.radio_habit_02,
            R.id.radio_habit_03, R.id.radio_habit_04, R.id.radio_habit_05};

    @Test
    public void answersAreScoredUploadedWithThePhoneAndShown() throws Exception {
        AppDriver.reset();
        StudyTestActivity test = Home.open(StudyTestActivity.class, new Intent(RuntimeEnvironment.getApplication(), StudyTestActivity.class));
        test.findViewById(R.id.commit_btn).performClick();
        assertEquals("请重新填写", ShadowToast.getTextOfLatestToast());
        // No dialog means the empty form was turned away before the phone step.
        assertNull(ShadowDialog.getLatestDialog());

        // four first answers (10 each), three second (8), three third (6): 82
        for (int i = 0; i < QUESTIONS.length; i++) {
            ((RadioGroup) test.findViewById(QUESTIONS[i])).getChildAt(i < 4 ? 0 : i < 7 ? 1 : 2).performClick();
        }
        ((TextView) test.findViewById(R.id.name_et)).setText("王小明");
        // With all groups answered and a name set, the submit opens the phone dialog instead of
        // the toast.
        test.findViewById(R.id.commit_btn).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View form = dialog.getWindow().getDecorView();
        String phone = "13900000077";
        Home.<TextView>find(form, "手机号").setText(phone);
        // The code is read from what the app prints, so System.out is swapped for a buffer only
        // around the request and restored in finally, even if the click throws.
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        System.setOut(new PrintStream(sms, true));
        try {
            Home.find(form, "获取验证码").performClick();
            AppDriver.settle();
        } finally {
            System.setOut(out);
        }
        // The pattern includes the exact phone; find() must run before group(1), and the captured
        // digits go into the dialog's code field.
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(sms.toString());
        code.find();
        Home.<TextView>find(form, "验证码").setText(code.group(1));
        // Confirming the dialog submits the answers; Home.next opens the activity this starts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();

        TestResultActivity result = (TestResultActivity) Home.next();
        // The score is 4×10 + 3×8 + 3×6 = 40 + 24 + 18 = 82.
        assertEquals("您的学力分为82分", ((TextView) result.findViewById(R.id.result_tv)).getText().toString());
    }
}
