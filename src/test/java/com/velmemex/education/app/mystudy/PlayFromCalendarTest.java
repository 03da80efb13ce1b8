/*
 * Opens the calendar page, taps 今天 and plays the first row, today's 19:00-20:30 lesson. The
 * expected screen comes from the clock when the test runs: before 20:30 it is the live room, from
 * then on the replay player. Study.next opens whatever the tap started, so the check covers the
 * real screen class.
 */
package com.velmemex.education.app.mystudy;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.LivePlayerActivity;
import com.velmemex.education.app.course.VotPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalTime;

/** Play on a calendar row: today's lesson (19:00-20:30) opens the live room until it has ended, then its replay. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class PlayFromCalendarTest {

    @Test
    public void todaysLessonPlaysLiveOrAsReplay() throws Exception {
        View page = Study.page(Study.openTab(), 2);
        page.findViewById(R.id.tv_right_title).performClick(); // 今天
        AppDriver.settle();
        RecyclerView list = page.findViewById(R.id.list);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("直播：会计要素与等式", ((TextView) row.findViewById(R.id.course_name)).getText().toString());
        // Read before the tap; a run right at 20:30 could see the clock cross between the two.
        Class<?> expected = LocalTime.now().isBefore(LocalTime.of(20, 30)) ? LivePlayerActivity.class : VotPlayActivity.class;
        row.findViewById(R.id.iv_play).performClick();
        AppDriver.settle();
        // Any time before 19:00 also counts as before 20:30, so the live room is expected then
        // too.
        assertEquals(expected, Study.next().getClass());
    }
}
