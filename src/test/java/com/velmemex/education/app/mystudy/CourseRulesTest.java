package com.velmemex.education.app.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ldf.calendar.Utils;
import com.talsalin.education.R;
import com.velmemex.education.app.course.helper.CourseHelper;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.course.vo.ComparatorDay;
import com.velmemex.education.app.course.vo.LDay;
import com.velmemex.education.common.adapter.base.ViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules under the course calendar: day strings, a course's status by time, day order, and the marks by year and month. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CourseRulesTest {

    @Test
    public void dayStringsArePaddedToTwoDigits() {
        assertEquals("03", CourseHelper.getDayString(3));
        assertEquals("12", CourseHelper.getDayString(12));
    }

    @Test
    public void aCourseIsEndedLiveOrAboutToStartByItsDayAndHours() {
        assertEquals("已经\n结束", status(LocalDate.now().minusDays(1), "19:00-20:00"));
        assertEquals("正在\n直播", status(LocalDate.now(), "00:00-23:59"));
        assertEquals("即将\n开始", status(LocalDate.now().plusDays(1), "00:00-23:59"));
    }

    /** The status label that a calendar row shows for a course on that day with those hours. */
    private static String status(LocalDate day, String hours) {
        Application app = RuntimeEnvironment.getApplication();
        ViewHolder holder = ViewHolder.createViewHolder(app, new FrameLayout(app), R.layout.item_calendar_course);
        Course course = new Course();
        course.start = day.toString();
        course.end = hours;
        course.title = "课";
        MyCourseConvetor.convertCourseView(app, holder, course, 0, 1);
        return ((TextView) holder.getView(R.id.course_status)).getText().toString();
    }

    @Test
    public void daysSortAsTheirStrings() {
        List<LDay> days = new ArrayList<>();
        for (String d : new String[]{"21", "09", "10", "01"}) {
            LDay day = new LDay();
            day.daye = d;
            days.add(day);
        }
        days.sort(new ComparatorDay());
        List<String> order = new ArrayList<>();
        days.forEach(d -> order.add(d.daye));
        assertEquals(Arrays.asList("01", "09", "10", "21"), order);
    }

    /**
     * The seeded past lessons (2018-03-05; 2019-03-04..06; 2019-03-31; 2019-04-01) become marks by year
     * and month: a run of days is marked start (1), inside (2), end (3); a day alone 0, also across a
     * month's end; 2017 and 2018 are left out.
     */
    @Test
    public void marksFollowRunsOfDaysWithinEachMonth() throws Exception {
        Study.page(Study.openTab(), 2);
        Map<String, String> marks = new HashMap<>(Utils.loadMarkData());
        assertEquals("1", marks.get("2019-3-4"));
        assertEquals("2", marks.get("2019-3-5"));
        assertEquals("3", marks.get("2019-3-6"));
        assertEquals("0", marks.get("2019-3-31"));
        assertEquals("0", marks.get("2019-4-1"));
        assertFalse(marks.containsKey("2018-3-5"));
    }
}
