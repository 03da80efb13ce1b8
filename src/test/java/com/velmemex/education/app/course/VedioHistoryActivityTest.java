/*
 * Checks the play history screen. Two replays are stored as Course rows with total, watched time
 * and update time set. The list must show the newest first and the remaining time of the older
 * one. That row's replay button must reopen VotPlayActivity at the saved position.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.VedioHistoryActivity;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VedioHistoryActivityTest {

    /** A play as the replay screen keeps it when it closes. */
    private static Course played(int days, String saw, String when) throws Exception {
        Course c = Live.lesson(days);
        // Times are in milliseconds: the total of 2700000 is 45 minutes. The older play watched
        // 900000 (15 minutes), which leaves 1800000, shown as "00:30:00".
        c.setTotal("2700000");
        c.setSaw(saw);
        // The update times are 600000 ms apart, and the larger one is expected first in the list.
        c.setUpdateTime(when);
        SqliteUtil.update("Course", Course.class, c);
        return c;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsNewestFirstAndPlaysAgain() throws Exception {
        Live.login();
        Course older = played(-3, "900000", "1700000000000");
        Course newer = played(0, "0", "1700000600000");
        Activity history = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), VedioHistoryActivity.class));
        RecyclerView list = history.findViewById(R.id.list);
        assertEquals(newer.title, text(list.getChildAt(0), R.id.tv_title));
        assertEquals(older.title, text(list.getChildAt(1), R.id.tv_title));
        assertEquals("00:30:00", text(list.getChildAt(1), R.id.tv_left));

        list.getChildAt(1).findViewById(R.id.bt_replay).performClick();
        VotPlayActivity replay = (VotPlayActivity) AppDriver.next();
        // The replay is keyed by the room id.
        assertEquals("91490935", replay.getIntent().getStringExtra("play_param"));
        // the play resumes where it was left
        assertTrue(((TextView) replay.findViewById(R.id.tv_duration)).getText().toString().startsWith("00:15:"));
    }
}
