/*
 * Follows courseware and notes downloads from the replay panel, through MDownloadService, to the
 * downloads screen and a PDF viewer. It also checks that a failing URL ends as failed. The panel's
 * buttons only queue service intents. runService registers a receiver that collects each callback
 * broadcast into reports, then feeds the queued intents to an IntentService that Robolectric
 * builds. It settles until enough rows reach the state given by endedRows. JUnit creates a new
 * instance for each test method, so reports starts empty each time.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.fragment.ReplayChatFragment;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.user.activity.MDownloadActivity;
import com.velmemex.education.app.user.activity.MDownloadVo;
import com.velmemex.education.common.Constant;
import com.velmemex.education.utils.downloador.MDownloadService;
import com.velmemex.education.utils.downloador.MDownloader;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReplayDownloadTest {
    /**
     * Each entry reads "id:type:percent", where -1 stands for an absent int extra.
     */
    private final List<String> reports = new ArrayList<>();

    /** Runs the download requests the app has sent to MDownloadService, as Android would, until the rows end. */
    private void runService(int requests, String endedRows) {
        Application app = RuntimeEnvironment.getApplication();
        // Registered before any intent runs, so no broadcast sent during the downloads is missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent.getStringExtra("id") + ":" + intent.getIntExtra("type", -1) + ":" + intent.getIntExtra("percent", -1));
            }
        }, new IntentFilter(MDownloader.CALLBACK_ACTION));
        // create() builds the service without starting it. onHandleIntent is then called directly
        // on the test thread.
        MDownloadService service = Robolectric.buildIntentService(MDownloadService.class).create().get();
        for (int i = 0; i < requests; i++) {
            // Each call takes the next queued startService intent. requests should match the
            // number of intents queued since the last take.
            service.onHandleIntent(shadowOf(app).getNextStartedService());
        }
        // Polls for at most 20 seconds of wall time, until the number of rows matching endedRows
        // reaches requests. For example, (2, finish) waits for both the courseware and notes rows.
        // If time runs out, the loop simply stops and the assertions decide.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && SqliteUtil.query("MDownloadVo", MDownloadVo.class, endedRows).size() < requests; ) {
            AppDriver.settle();
        }
        // A last settle runs any work queued during the final pass.
        AppDriver.settle();
    }

    @Test
    public void coursewareAndNotesDownloadAndOpenAFailingUrlEndsFailed() throws Exception {
        Live.login();
        // rePlay opens the replay screen directly for today's lesson.
        LiveUtil.rePlay(Robolectric.buildActivity(Activity.class).setup().get(), Live.lesson(0));
        VotPlayActivity replay = (VotPlayActivity) AppDriver.next();
        View panel = Live.fragment(replay, ReplayChatFragment.class).getView();
        panel.findViewById(R.id.ppt_download).performClick();
        assertEquals("开始下载课件", ShadowToast.getTextOfLatestToast());
        // The label changes as soon as the click queues the request, before the service runs.
        assertEquals("下载中", ((TextView) panel.findViewById(R.id.courseware_tv)).getText().toString());
        panel.findViewById(R.id.worlds_download).performClick();
        assertEquals("开始下载知识点", ShadowToast.getTextOfLatestToast());

        runService(2, " status = 'finish' ");
        // The success reports carry id "1" for the courseware and "-1" for the notes, each at 100
        // percent.
        assertTrue(reports.contains("1:" + MDownloader.TYPE_SUCCESS + ":100"));
        assertTrue(reports.contains("-1:" + MDownloader.TYPE_SUCCESS + ":100"));

        Activity downloads = AppDriver.start(new Intent(replay, MDownloadActivity.class));
        TabLayout tabs = downloads.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        AppDriver.settle();
        RecyclerView list = downloads.findViewById(R.id.rv_download);
        assertEquals("会计基础精讲课件", ((TextView) list.getChildAt(0).findViewById(R.id.course_name)).getText().toString());
        assertEquals("已完成", ((TextView) list.getChildAt(0).findViewById(R.id.percent_tv)).getText().toString());
        list.getChildAt(0).performClick();
        Activity pdf = AppDriver.next();
        String path = pdf.getIntent().getStringExtra("file_path");
        assertTrue(path.endsWith("lesson1.pdf"));
        // ISO-8859-1 maps each byte to one char, so the "%PDF" header can be checked without
        // decoding errors.
        assertTrue(new String(Files.readAllBytes(Paths.get(path)), "ISO-8859-1").startsWith("%PDF"));

        MDownloadVo missing = new MDownloadVo();
        missing.id = "99";
        missing.type = "courseware";
        // Built from the API base by replacing "api/", so the request goes to the same server.
        missing.originUrl = Constant.API_SERVER_URL.replace("api/", "files/missing.pdf");
        missing.localPath = MDownloader.getFilePath("missing.pdf");
        // Queues one request through the downloader directly rather than through the panel.
        MDownloader.getInstance().download(replay, missing);
        runService(1, " id = 99 and status = '" + MDownloadVo.STATUS_FAILED + "' ");
        // The failure report's percent is -1, the default used for an absent percent extra.
        assertTrue(reports.contains("99:" + MDownloader.TYPE_FAILED + ":-1"));
    }
}
