/*
 * Uses Robolectric to check that ConfirmUI.showConfirm reports true to its callback for the
 * positive button and false for the negative one. It opens two dialogs in turn on a live activity,
 * clicks a button on the latest dialog each time and collects the answers in one list.
 */
package com.velmemex.education.view.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AlertDialog;

import com.velmemex.education.app.rongcloud.SubConversationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain android.app.Application replaces the application class named in the manifest, so that
 * class is not created for this test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfirmUITest {
    @Test
    public void reportsTrueOnConfirmAndFalseOnCancel() {
        // setup() moves the activity through create, start and resume, so it is in a state where
        // it can show a dialog.
        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class).setup().get();
        // The answers are kept in call order, and the last assertion compares them as one string,
        // so their order matters.
        List<Boolean> answers = new ArrayList<>();

        // The first dialog has an empty title and the second a null one, so both forms of a
        // missing title are covered. The cast requires ConfirmUI to show an
        // android.support.v7.app.AlertDialog.
        ConfirmUI.showConfirm(activity, "", "是否删除?", answers::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so the answer is in the list
        // before the next dialog opens.
        shadowOf(getMainLooper()).idle();
        ConfirmUI.showConfirm(activity, null, "是否删除?", answers::add);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // ArrayList.toString gives "[true, false]" only for the positive answer followed by the
        // negative one.
        assertEquals("[true, false]", answers.toString());
    }
}
