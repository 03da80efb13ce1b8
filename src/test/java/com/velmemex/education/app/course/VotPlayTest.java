/*
 * Plays a past lesson from the study tab and checks what a full viewing records. counter reads one
 * field of user 1's getwatchTime reply. The test notes the watch minutes and completed courses
 * first, drags the replay's seek bar to its end, then leaves. It expects the server counters and
 * the study hub's labels to grow by 45 minutes and one course. It also expects the Course row to
 * keep watched and total times of 2700000 ms each.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.mystudy.MyLearnFragment;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VotPlayTest {

    /**
     * Each call posts again, so it returns the server's current value.
     */
    private static int counter(String name) throws Exception {
        JsonObject data = AppDriver.post("getwatchTime", "{\"userId\":\"1\"}").getAsJsonObject("data");
        return data.get(name).getAsInt();
    }

    /** A finger drag along the seek bar to its end. */
    private static void seekToEnd(View bar) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Presses at the middle, moves to one pixel short of the right edge 50 ms later, and lifts
        // there at 100 ms. Using getWidth() - 1 keeps the touch inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, y, 0));
        AppDriver.settle();
    }

    @Test
    public void replayPlaysSeeksPostsCountersUpdatesTheStudyHubAndIsKeptInHistory() throws Exception {
        Live.login();
        int minutes = counter("watc_time");
        int completed = counter("complete_course");
        Course past = Live.lesson(-3);
        MainActivity main = (MainActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Opening the study tab first creates MyLearnFragment, whose labels are read after the
        // replay closes.
        main.findViewById(R.id.tab_learn).performClick();
        AppDriver.settle();
        View hub = Live.fragment(main, MyLearnFragment.class).getView();
        LiveUtil.play(main, past);
        VotPlayActivity replay = (VotPlayActivity) AppDriver.next();
        TextView duration = replay.findViewById(R.id.tv_duration);
        // The lesson runs 45 minutes, so the total after the slash is 00:45:00.
        assertTrue(duration.getText().toString().endsWith("/00:45:00"));
        // Opening the replay should already count at least one study day.
        assertTrue(counter("study_days") >= 1);

        seekToEnd(replay.findViewById(R.id.discrete));
        assertEquals("00:45:00/00:45:00", duration.getText().toString());
        replay.findViewById(R.id.bt_back).performClick();
        AppDriver.settle();
        assertTrue(replay.isFinishing());
        // Watching a 45-minute lesson to the end adds 45 to watc_time and 1 to complete_course.
        assertEquals(minutes + 45, counter("watc_time"));
        assertEquals(completed + 1, counter("complete_course"));
        assertEquals((minutes + 45) + "分钟", ((TextView) hub.findViewById(R.id.tv_study_time)).getText().toString());
        assertEquals((completed + 1) + "个", ((TextView) hub.findViewById(R.id.tv_complete_course)).getText().toString());

        Course saved = SqliteUtil.queryOne("Course", Course.class, " id = " + past.id);
        // 2700000 ms is the full 45 minutes, saved as both the watched time and the total.
        assertEquals("2700000", saved.saw);
        assertEquals("2700000", saved.total);
    }
}
