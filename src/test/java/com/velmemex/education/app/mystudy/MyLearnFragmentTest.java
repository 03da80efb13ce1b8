/*
 * Tests the 我的学习 hub on a 360x640 screen. Each test calls Study.openTab (reset, login, main
 * screen, 学习 tab) and then shows one pager page by index, from 0 (recommended) to 4 (majors). The
 * expected figures come either from the backend through AppDriver.post or from seeded names. Taps
 * are followed either through getNextStartedActivity, which checks the intent's target and extras,
 * or through Study.next, which opens the started screen so its views can be checked.
 */
package com.velmemex.education.app.mystudy;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.CourseActivity;
import com.velmemex.education.app.questions.ChapterActivity;
import com.velmemex.education.app.sort.SortItemClassDetailActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.LocalDate;

/** The 我的学习 hub: its header of study figures and the tabs of courses, question banks and majors. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class MyLearnFragmentTest {

    /**
     * The header is checked first against the getwatchTime figures, then after three local
     * broadcasts. The broadcasts show that the header takes its values from the players' updates,
     * not only from the first load.
     */
    @Test
    public void headerShowsTheStudyFiguresAndFollowsThePlayersBroadcasts() throws Exception {
        View hub = Study.openTab().getView();
        JsonObject figures = AppDriver.post("getwatchTime", "{\"userId\":\"1\"}").getAsJsonObject("data");
        // The reply's fields are used as they are named: watc_time gives minutes (分钟), study_days
        // gives days (天), and complete_course gives the count (个).
        assertEquals(figures.get("watc_time").getAsString() + "分钟", text(hub, R.id.tv_study_time));
        assertEquals(figures.get("study_days").getAsString() + "天", text(hub, R.id.tv_study_days));
        assertEquals(figures.get("complete_course").getAsString() + "个", text(hub, R.id.tv_complete_course));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(App.getInstance());
        // The extra values go as strings, and the header shows them as sent with its suffix, so
        // "95" becomes "95分钟".
        broadcasts.sendBroadcast(new Intent("ACTION_UPDATE_WHATCH_TIME").putExtra("whatch_time", "95"));
        broadcasts.sendBroadcast(new Intent("ACTION_UPDATE_STUDY_DAYS").putExtra("study_days", "12"));
        broadcasts.sendBroadcast(new Intent("ACTION_UPDATE_COMPLETE_COURSE").putExtra("complete_course", "3"));
        // LocalBroadcastManager hands broadcasts to receivers through the main looper, so the
        // looper is idled before the text is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("95分钟", text(hub, R.id.tv_study_time));
        assertEquals("12天", text(hub, R.id.tv_study_days));
        assertEquals("3个", text(hub, R.id.tv_complete_course));
    }

    @Test
    public void recommendedCoursesOpenTheCourseDetail() throws Exception {
        // Page 0 is the recommended list, and Study.column reads only rows that are laid out, in
        // order.
        RecyclerView list = Study.page(Study.openTab(), 0).findViewById(R.id.rv_list);
        assertEquals(asList("会计基础精讲", "初级会计职称冲刺", "人力资源管理（专科）", "会计电算化实操"), Study.column(list, R.id.tv_course_name));
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SortItemClassDetailActivity2.class.getName(), detail.getComponent().getClassName());
        // The first course, 会计基础精讲, opens its detail with productId "1".
        assertEquals("1", detail.getStringExtra("productId"));
    }

    @Test
    public void myCoursesShowBothSectionsAndOpenTheCalendar() throws Exception {
        // Page 1 lists two section headers before the courses; the 学历课程 section is empty and shows
        // its empty view, while 商业课程 does not.
        RecyclerView list = Study.page(Study.openTab(), 1).findViewById(R.id.rv_list);
        assertEquals(asList("学历课程", "商业课程"), Study.column(list, R.id.tv_head));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_empty).getVisibility());
        assertEquals(asList("会计基础精讲"), Study.column(list, R.id.tv_course_name));

        // Child 2 is the one course under 商业课程, after the two header rows.
        list.getChildAt(2).performClick();
        Activity calendar = Study.next();
        assertTrue(calendar instanceof CourseActivity);
        LocalDate today = LocalDate.now();
        // The month is not padded, so March shows as 3月 after the year.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(calendar.getWindow().getDecorView(), R.id.header_title));
        assertTrue(Study.column(calendar.findViewById(R.id.list), R.id.course_name).contains("直播：会计要素与等式"));
    }

    @Test
    public void myQuestionBanksListTheirCoursesAndWrongQuestionsAndOpenChapters() throws Exception {
        MyLearnFragment hub = Study.openTab();
        // The answer is posted before page 3 is shown, so the bank's wrong-question list includes
        // its chapter.
        AppDriver.post("answerQuestion", "{\"userId\":\"1\",\"questionId\":2,\"type\":\"1\",\"content\":\"A\"}");
        RecyclerView banks = Study.page(hub, 3).findViewById(R.id.rv_list);
        assertEquals(asList("会计"), Study.column(banks, R.id.tv_course_name));
        // "课程数2" matches the two courses listed inside the bank.
        assertEquals(asList("课程数2"), Study.column(banks, R.id.tv_tiku_course_num));

        banks.getChildAt(0).performClick();
        MyTikuActivity bank = (MyTikuActivity) Study.next();
        assertEquals("会计", text(bank.getWindow().getDecorView(), R.id.tv_name));
        RecyclerView courses = bank.findViewById(R.id.rv_list_tiku);
        assertEquals(asList("初级会计实务", "经济法基础"), Study.column(courses, R.id.tv_title));

        // bt_wrong switches the screen to its wrong-question list, and bt_tiku switches it back to
        // the course list before a course is tapped.
        bank.findViewById(R.id.bt_wrong).performClick();
        AppDriver.settle();
        RecyclerView wrongs = bank.findViewById(R.id.rv_list_error_tiku);
        assertEquals(View.VISIBLE, wrongs.getVisibility());
        assertTrue(Study.column(wrongs, R.id.text_view).containsAll(asList("初级会计实务", "第一章 会计概述")));

        bank.findViewById(R.id.bt_tiku).performClick();
        AppDriver.settle();
        courses.getChildAt(0).performClick();
        // The chapter screen is started from the bank activity, so its intent is read from that
        // activity's shadow.
        Intent chapters = shadowOf(bank).getNextStartedActivity();
        assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals("初级会计实务", chapters.getStringExtra("title"));
        assertEquals("1", chapters.getStringExtra("majorId"));
    }

    @Test
    public void majorCentreOpensTheTopicsOfAMajor() throws Exception {
        // Page 4 is the major centre.
        RecyclerView majors = Study.page(Study.openTab(), 4).findViewById(R.id.rv_list);
        assertEquals(asList("会计", "人力资源管理"), Study.column(majors, R.id.tv_major_title));
        majors.getChildAt(0).performClick();
        MajorActivity major = (MajorActivity) Study.next();
        // The first major, 会计, opens with id "2".
        assertEquals("2", major.getIntent().getStringExtra("id"));
        RecyclerView topics = major.findViewById(R.id.frame).findViewById(R.id.rv_xy_list);
        // The topic title is matched with its leading 顶 and text, exactly as shown.
        assertTrue(Study.column(topics, R.id.stick_title).contains("顶 做账前先核对凭证，月底对账不慌。"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
