/*
 * Drives the calendar page of the 学习 hub in a 360x640 screen, where seeded lessons fall on today
 * and two days later. chooseLaterDay checks which day cells are marked, taps the later day and
 * returns its course list. cell finds a day's view by counting days from the Sunday that starts
 * the month grid. The tests then check the rows' text and status, and tap play or 预览, which opens
 * a dialog and then a screen. Each test begins with Study.openTab, which resets and logs in again.
 */
package com.velmemex.education.app.mystudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ldf.calendar.component.CalendarViewAdapter;
import com.ldf.calendar.model.CalendarDate;
import com.ldf.calendar.view.Calendar;
import com.ldf.calendar.view.MonthPager;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.LivePlayerActivity;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.utils.downloador.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** The 课程日历 tab: marked days, a day's courses with their status, play, and the courseware preview. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class CourseCalendarFragmentTest {
    /**
     * Fixed once per run; LATER and every day checked below are counted from it.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** The day of the seeded lessons 4 (09:00, courseware only under file_url) and 2 (19:00). */
    private static final LocalDate LATER = TODAY.plusDays(2);

    /** The calendar tab with the later day chosen; returns its course list. */
    private static RecyclerView chooseLaterDay() throws Exception {
        // Page 2 of the hub's pager is the calendar.
        View page = Study.page(Study.openTab(), 2);
        MonthPager pager = page.findViewById(R.id.calendar_view);
        // Today and LATER have lessons and show the marker, but the day between them has none, so
        // its marker is gone.
        assertEquals(View.VISIBLE, cell(pager, TODAY).findViewById(R.id.maker).getVisibility());
        assertEquals(View.VISIBLE, cell(pager, LATER).findViewById(R.id.maker).getVisibility());
        assertEquals(View.GONE, cell(pager, TODAY.plusDays(1)).findViewById(R.id.maker).getVisibility());
        cell(pager, LATER).performClick();
        // The tap reloads the list, so settle runs before the list is read.
        AppDriver.settle();
        return page.findViewById(R.id.list);
    }

    /** The day's cell on the pager's current month page (a grid of 6 weeks from Sunday). */
    private static View cell(MonthPager pager, LocalDate day) {
        CalendarViewAdapter adapter = (CalendarViewAdapter) pager.getAdapter();
        // The adapter keeps a small list of month pages, so the pager's position is mapped onto it
        // by remainder.
        Calendar page = adapter.getPagers().get(pager.getCurrentItem() % adapter.getPagers().size());
        CalendarDate seed = page.getSeedDate();
        LocalDate first = LocalDate.of(seed.getYear(), seed.getMonth(), 1);
        // getValue runs from 1 for Monday to 7 for Sunday, and the remainder by 7 turns Sunday
        // into 0. This steps back to the Sunday on or before the 1st: a 1st that falls on a
        // Wednesday goes back 3 days, and a 1st on a Sunday stays.
        first = first.minusDays(first.getDayOfWeek().getValue() % 7);
        // The child index is the count of days from the grid's first Sunday. With the 1st on a
        // Wednesday, the 5th is 3 + 4 = child 7.
        return page.getChildAt((int) ChronoUnit.DAYS.between(first, day));
    }

    private static View row(RecyclerView list, int position) {
        // Works only for rows that have been laid out; otherwise the view holder is null and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void marksCourseDaysListsAChosenDaysCoursesAndPlaysOne() throws Exception {
        RecyclerView list = chooseLaterDay();
        // Lesson 4 (09:00) comes before lesson 2 (19:00), so row 0 is lesson 4, as the play
        // intent's id confirms.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("直播：成本核算", text(row, R.id.course_name));
        assertEquals("老师：周老师", text(row, R.id.teacher_tv));
        // The day is padded to two digits before 号, so the 5th shows "05号".
        assertEquals(String.format("%02d号", LATER.getDayOfMonth()), text(row, R.id.date_tv));
        // LATER is in the future, so the status reads about to start.
        assertEquals("即将\n开始", text(row, R.id.course_status));
        assertEquals("直播：借贷记账法", text(row(list, 1), R.id.course_name));

        row.findViewById(R.id.iv_play).performClick();
        // getNextStartedActivity also takes the intent off the queue, so each started screen is
        // read only once.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("4", ((Course) play.getSerializableExtra("course")).id);
        assertEquals("正在启动,请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewDownloadsTheCoursewarePdfOrSaysThereIsNone() throws Exception {
        // Option 0 in the preview dialog is the courseware PDF.
        View row = row(chooseLaterDay(), 0);
        CoursePreActivity courseware = preview(row, 0);
        assertEquals("课件预览", text(courseware.getWindow().getDecorView(), R.id.header_title));
        // The file is cached under DownloadHelper's path as lesson4.pdf, and its bytes must begin
        // with the PDF header.
        File pdf = new File(DownloadHelper.getCachePath(), "lesson4.pdf");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF"));
        // A hidden progress bar shows the download has finished.
        assertEquals(View.GONE, courseware.findViewById(R.id.progress_bar).getVisibility());
        assertNotEquals("暂无预览", ShadowToast.getTextOfLatestToast());

        // Lesson 4 has courseware only under file_url, so the other type finds nothing. preview
        // still asserts that a screen was started, and that screen then shows the 暂无预览 toast.
        preview(row, 1);
        assertEquals("暂无预览", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row's 预览, picks the preview type in the dialog and opens the preview screen. */
    private static CoursePreActivity preview(View row, int type) {
        row.findViewById(R.id.src_preview).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the dialog item with a view built by its adapter, using the type as both position
        // and id.
        types.performItemClick(types.getAdapter().getView(type, null, types), type, type);
        // Study.next builds the started intent into a real activity, so the returned preview
        // screen has run its setup.
        return (CoursePreActivity) Study.next();
    }
}
