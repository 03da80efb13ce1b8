/*
 * Builds SubConversationListActivity through Robolectric's full create, start and resume setup,
 * reads its header title text, then clicks the left header button and checks that the activity is
 * finishing.
 */
package com.velmemex.education.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.app.rongcloud.SubConversationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With the plain Application in place of the app's own, none of the app's application start-up
 * runs before the activity is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackBaseNativeActivityTest {
    @Test
    public void showsItsTitleAndTheBackButtonFinishesIt() {
        SubConversationListActivity activity = Robolectric.buildActivity(SubConversationListActivity.class).setup().get();
        assertEquals("通知消息", ((TextView) activity.findViewById(R.id.header_title)).getText().toString());

        activity.findViewById(R.id.leftBtn).performClick();

        // isFinishing turns true as soon as finish() has been called, so the click is shown to
        // finish the activity without waiting for it to be destroyed.
        assertTrue(activity.isFinishing());
    }
}
