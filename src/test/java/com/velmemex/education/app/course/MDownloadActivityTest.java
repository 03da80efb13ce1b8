/*
 * Exercises the downloads screen over seeded rows: three LocalCourse recordings with statuses "4",
 * "2" and "3", one notes MDownloadVo and one courseware MDownloadVo. The test opens
 * MDownloadActivity and reads each row's status text with status. It taps rows with tap to resume
 * or pause them, and deletes the finished recording in edit mode. It then switches to tabs 1 and
 * 2, each of which must list only its own kind. Live.login must run first so every table starts
 * empty.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.app.user.activity.MDownloadActivity;
import com.velmemex.education.app.user.activity.MDownloadVo;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.utils.sql.SqliteUtil;
import com.velmemex.education.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MDownloadActivityTest {

    /** A recording row as LiveUtil's download keeps it. */
    private static LocalCourse video(Course lesson, String status, String localPath) {
        LocalCourse row = new LocalCourse();
        row.setId(lesson.id);
        row.courseName = lesson.title;
        row.setPlayUrl(lesson.playUrl);
        // vodId is the last path segment of playUrl: a playUrl ending in "/abc" gives "abc". A
        // playUrl with no '/' is taken whole, because lastIndexOf returns -1.
        row.vodId = lesson.playUrl.substring(lesson.playUrl.lastIndexOf('/') + 1);
        row.setStatus(status);
        // Every row claims 40 percent, the figure expected later in the downloading label.
        row.setPercent("40");
        row.setLocalPath(localPath);
        // The test relies on update replacing a row with the same id. Reseeding lesson 0 later
        // must not add a fourth recording.
        SqliteUtil.update("LocalCourse", LocalCourse.class, row);
        return row;
    }

    /** The screen as Mine's downloads row opens it; the row at {@code i} and its status text. */
    private static String status(Activity screen, int i) {
        // i counts laid-out children, so it must be a row currently on screen.
        RecyclerView list = screen.findViewById(R.id.rv_download);
        return ((TextView) list.getChildAt(i).findViewById(R.id.percent_tv)).getText().toString();
    }

    private static void tap(Activity screen, int i) {
        ((RecyclerView) screen.findViewById(R.id.rv_download)).getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list redraws 1.5 s after a tap
        // settle then runs whatever that redraw queues.
        AppDriver.settle();
    }

    @Test
    public void downloadsArePausedResumedDeletedAndOpened() throws Exception {
        Live.login();
        File record = new File(RuntimeEnvironment.getApplication().getFilesDir(), "record.xml");
        record.createNewFile();
        Course past = Live.lesson(-3);
        video(Live.lesson(0), "4", null); // left downloading by an earlier run: nothing is running it now
        video(past, "2", record.getPath());
        video(Live.lesson(2), "3", null); // the rows list in the order of their lessons' ids
        MDownloadVo notes = new MDownloadVo();
        notes.id = "11";
        notes.name = "会计基础精讲";
        notes.type = "lore";
        // Status "-1" leaves the notes unfinished. The final tap on them is expected to warn about
        // this.
        notes.status = "-1";
        SqliteUtil.update("MDownloadVo", MDownloadVo.class, notes);
        MDownloadVo courseware = new MDownloadVo();
        courseware.id = "1";
        courseware.name = "会计基础精讲";
        courseware.type = "courseware";
        courseware.status = MDownloadVo.STATUS_FINISH;
        SqliteUtil.update("MDownloadVo", MDownloadVo.class, courseware);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MDownloadActivity.class);

        Activity screen = AppDriver.start(open);
        // Row 0 is lesson 0's "4" row, which shows as paused. Row 1 is the finished past lesson,
        // and row 2 is lesson 2's "3" row.
        assertEquals("已暂停", status(screen, 0));
        assertEquals("已完成", status(screen, 1));
        assertEquals("已暂停", status(screen, 2));
        tap(screen, 2); // resume: the recording's download reports the SDK's failure
        assertEquals("下载失败", status(screen, 2));
        assertEquals("下载失败...", ShadowToast.getTextOfLatestToast());

        video(Live.lesson(0), "4", null); // now the downloader runs it
        // The screen is closed and reopened so its list is rebuilt from the reseeded rows.
        screen.finish();
        screen = AppDriver.start(open);
        assertEquals("下载中 40%", status(screen, 0));
        tap(screen, 0);
        assertEquals("已暂停", status(screen, 0));
        // The query assumes lesson 0's id is 1. Pausing a running download stores status "3".
        assertEquals("3", SqliteUtil.queryOne("LocalCourse", LocalCourse.class, " id = 1 ").status);

        ((TitleBar) screen.findViewById(R.id.title_bar)).getTvRight().performClick();
        ((RecyclerView) screen.findViewById(R.id.rv_download)).getChildAt(1).findViewById(R.id.edit_iv).performClick();
        // The title bar's right text turns on edit mode, and row 1's edit icon, the finished
        // recording, opens this popup.
        PopupWindow edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        edit.getContentView().findViewById(R.id.delete_selected_btn).performClick();
        AppDriver.settle();
        // Three recordings minus the deleted one leave two. Both its LocalCourse row and its file
        // must be gone.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_download)).getAdapter().getItemCount());
        assertNull(SqliteUtil.queryOne("LocalCourse", LocalCourse.class, " id = " + past.id));
        assertFalse(record.exists());

        // each file tab lists its own kind only
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 must list only the courseware row, shown as finished.
        AppDriver.settle();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_download)).getAdapter().getItemCount());
        assertEquals("已完成", status(screen, 0));
        ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabAt(2).select();
        AppDriver.settle();
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_download)).getAdapter().getItemCount());
        // The notes row in tab 2 is unfinished, so tapping it only shows a toast.
        tap(screen, 0);
        assertEquals("还未下载完成", ShadowToast.getTextOfLatestToast());
    }
}
