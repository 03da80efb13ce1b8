/*
 * Checks the posting screen end to end on the device that Qa sets up. The covered choices are
 * text, pictures or a video from the media store, a plate, who may see the post and whom to
 * remind, and a place from the location screen. Each test posts and waits for the screen to
 * finish. It then reads the plate's newest topic from the server through Qa.topics and compares
 * its text, picture count, uploaded bytes, visibility or location with what was chosen.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.luntan.vo.AddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendActTest {
    @Test
    public void postsATopicWithPicturesToAPlateForChosenFansAndRemindsThem() throws Exception {
        Forum.login("13800000001");
        Qa.pictures(2);
        Activity send = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SendAct.class));
        // Sending with no text shows a toast and keeps the screen open, so the content check comes
        // before any other choice is made.
        send.findViewById(R.id.right_btn).performClick();
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.tv_send_content)).setText("周末一起复习");
        Qa.addPictures(send);
        assertEquals(2, ((GridView) send.findViewById(R.id.gv_more_phtoe)).getAdapter().getCount());
        Qa.plate(send, 1);
        // Row 1 of the plate list is 日常分享, plate 3, which is the plate Qa.topics reads later.
        assertEquals("日常分享", Forum.text(send.getWindow().getDecorView(), R.id.tv_send_to_where));
        // who may see: the fans list comes ticked; whom to remind: tick 小红
        send.findViewById(R.id.layout_authority).performClick();
        Activity fans = Qa.open(send);
        RecyclerView fansList = fans.findViewById(R.id.rv_fans);
        Forum.until(() -> fansList.getAdapter().getItemCount() == 1);
        fans.findViewById(R.id.right_btn).performClick();
        // Qa.back hands each picker's result to SendAct, which updates the label checked next; the
        // label puts a space before the name.
        Qa.back(send, fans);
        assertEquals(" 小红", Forum.text(send.getWindow().getDecorView(), R.id.authority_tv));
        send.findViewById(R.id.layout_alert).performClick();
        Activity alert = Qa.open(send);
        RecyclerView alertList = alert.findViewById(R.id.rv_fans);
        Forum.until(() -> alertList.getAdapter().getItemCount() == 1);
        Forum.row(alertList, 0).findViewById(R.id.fans_picker).performClick();
        alert.findViewById(R.id.right_btn).performClick();
        Qa.back(send, alert);
        assertEquals(" 小红", Forum.text(send.getWindow().getDecorView(), R.id.alert_tv));

        send.findViewById(R.id.right_btn).performClick();
        Forum.until(send::isFinishing);
        // Qa.topics lists newest first, so index 0 is this post as user 3 sees it.
        JsonObject topic = Qa.topics("3", "3").get(0).getAsJsonObject();
        assertEquals("周末一起复习", topic.get("textContent").getAsString());
        assertEquals(2, topic.getAsJsonArray("pics").size());
        assertFalse("李老师 may not see it", Qa.topics("3", "2").toString().contains("\"topicId\":\"" + topic.get("topicId").getAsString() + "\""));
        // The first unread message of status 6 for user 3 must carry the new topic's id in tid.
        JsonObject mention = AppDriver.post("getnreadMessageListPage", "{\"userId\":\"3\",\"status\":\"6\"}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(topic.get("topicId").getAsString(), mention.get("tid").getAsString());
    }

    @Test
    public void keepsAtMostNinePicturesAndPostsTheUploadsOfThoseLeftInTheirOrder() throws Exception {
        Forum.login("13800000001");
        // Ten pictures are offered, but the grid keeps nine; the long press below then removes the
        // first, leaving eight.
        Qa.pictures(10);
        Activity send = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SendAct.class));
        ((EditText) send.findViewById(R.id.tv_send_content)).setText("打卡九宫格");
        Qa.addPictures(send);
        GridView grid = send.findViewById(R.id.gv_more_phtoe);
        assertEquals(9, grid.getAdapter().getCount());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0); // a long press drops the first
        assertEquals(8, grid.getAdapter().getCount());
        Qa.plate(send, 1);
        send.findViewById(R.id.right_btn).performClick();
        Forum.until(send::isFinishing);

        JsonArray pics = Qa.topics("3", "1").get(0).getAsJsonObject().getAsJsonArray("pics");
        // pictures() writes pb.png to pk.png, which sort as files[0] to files[9]. The grid keeps
        // files[0] to files[8] and the long press drops files[0], so upload i must match files[i +
        // 1].
        File[] files = Qa.MediaStore.files();
        assertEquals(8, pics.size());
        for (int i = 0; i < 8; i++) {
            // Each stored pic is a URL that is fetched and compared byte for byte, which checks
            // both the content and the order of the uploads.
            try (InputStream in = new URL(pics.get(i).getAsJsonObject().get("pic").getAsString()).openStream()) {
                assertArrayEquals(Files.readAllBytes(files[i + 1].toPath()), Okio.buffer(Okio.source(in)).readByteArray());
            }
        }
    }

    @Test
    public void aPickedVideoIsUploadedWithThePost() throws Exception {
        Forum.login("13800000001");
        // Qa.pictures(0) empties the pictures folder, so clip.mp4, written next, is its only file.
        Qa.pictures(0);
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        Activity send = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SendAct.class));
        ((EditText) send.findViewById(R.id.tv_send_content)).setText("视频打卡");
        send.findViewById(R.id.iv_send_type).performClick();
        // Dialog item 1 picks video. The picker screen is then opened and its result handed back,
        // as Qa.addPictures does for pictures.
        Forum.dialog().getListView().performItemClick(null, 1, 1); // 视频
        Qa.back(send, Qa.open(send));
        Qa.plate(send, 1);
        send.findViewById(R.id.right_btn).performClick();
        Forum.until(send::isFinishing);

        // The video is stored under pics as well, in entry 0.
        JsonArray pics = Qa.topics("3", "1").get(0).getAsJsonObject().getAsJsonArray("pics");
        try (InputStream in = new URL(pics.get(0).getAsJsonObject().get("pic").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), Okio.buffer(Okio.source(in)).readByteArray());
        }
    }

    @Test
    public void aFailedLocationFixListsNoPlacesAndAPlaceTheListReturnsGoesWithThePost() throws Exception {
        Forum.login("13800000001");
        // The location service is bound and both permissions are granted before SendAct starts.
        Qa.locationService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Activity send = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SendAct.class));
        send.findViewById(R.id.layout_addr).performClick();
        Activity places = Qa.open(send);
        // Each pass advances the main looper clock by one second and sleeps briefly in real time.
        // The loop runs up to 60 passes and ends early once something is logged under AmapError.
        for (int s = 0; s < 60 && ShadowLog.getLogsForTag("AmapError").isEmpty(); s++) { // no fix and no network here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        AppDriver.settle();
        // With no fix the places list stays empty, and backing out leaves the label at its default
        // 所在位置.
        assertEquals(0, ((RecyclerView) places.findViewById(R.id.addr_rv)).getAdapter().getItemCount());
        places.onBackPressed();
        Qa.back(send, places);
        assertEquals("所在位置", Forum.text(send.getWindow().getDecorView(), R.id.location_tv));

        send.findViewById(R.id.layout_addr).performClick();
        AddressInfo picked = new AddressInfo();
        picked.setPlace("人民广场");
        // The second request is answered directly with a result carrying an AddressInfo, skipping
        // the places screen, to check that a returned place is shown and posted.
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("address_info", picked));
        assertEquals("人民广场", Forum.text(send.getWindow().getDecorView(), R.id.location_tv));
        ((EditText) send.findViewById(R.id.tv_send_content)).setText("今天在人民广场");
        Qa.plate(send, 1);
        send.findViewById(R.id.right_btn).performClick();
        Forum.until(send::isFinishing);
        assertEquals("人民广场", Qa.topics("3", "1").get(0).getAsJsonObject().get("location").getAsString());
    }
}
