/*
 * Checks which screen LiveUtil.play opens for a lesson, based on its date and download state. A
 * past lesson opens VotPlayActivity with no local path. Lessons later today or on a later day open
 * LivePlayerActivity. After a finished LocalCourse row with an existing file is stored, the past
 * lesson's intent carries that file's path. The play helper returns the activity intent
 * Robolectric recorded for each call.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveUtilTest {

    /**
     * getNextStartedActivity removes the recorded start, so each call sees only the intent started
     * by this play.
     */
    private static Intent play(Activity from, Course course) {
        LiveUtil.play(from, course);
        AppDriver.settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void liveForTodayOrLaterReplayForPastLocalFileWhenDownloaded() throws Exception {
        Live.login();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        Course past = Live.lesson(-3);
        Intent replay = play(from, past);
        assertEquals(VotPlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("91490935", replay.getStringExtra("play_param")); // the recording is named by the room
        assertNull(replay.getStringExtra("play_path"));

        Intent later = play(from, Live.lesson(2));
        assertEquals(LivePlayerActivity.class.getName(), later.getComponent().getClassName());
        // The toast shows that a lesson two days ahead opens the live screen before it has begun.
        assertEquals("尚未开始!", ShadowToast.getTextOfLatestToast());

        Course now = Live.lesson(0);
        now.end = "00:00-24:00"; // a lesson that is on now
        assertEquals(LivePlayerActivity.class.getName(), play(from, now).getComponent().getClassName());

        File file = new File(from.getFilesDir(), "record.xml");
        // An empty file is enough for the expected path to come back.
        file.createNewFile();
        LocalCourse local = new LocalCourse();
        // The row reuses the past lesson's id, which ties this local file to that lesson; status
        // "2" marks it as finished.
        local.setId(past.id);
        local.setLocalPath(file.getPath());
        local.setStatus("2");
        SqliteUtil.update("LocalCourse", LocalCourse.class, local);
        assertEquals(file.getPath(), play(from, past).getStringExtra("play_path"));
    }
}
