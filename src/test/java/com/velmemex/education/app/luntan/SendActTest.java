package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendActTest {
    @Test
    public void postsATopicWithPicturesToAPlateForChosenFansAndRemindsThem() throws Exception {
        Forum.login("13800000001");
        Qa.pictures(2);
        Activity send = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SendAct.class));
        send.findViewById(R.id.right_btn).performClick();
        assertEquals("帖子内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        ((EditText) send.findViewById(R.id.tv_send_content)).setText("周末一起复习");
        Qa.addPictures(send);
        assertEquals(2, ((GridView) send.findViewById(R.id.gv_more_phtoe)).getAdapter().getCount());
        send.findViewById(R.id.tv_send_to_where).performClick();
        Activity plates = Qa.open(send);
        RecyclerView plateList = plates.findViewById(R.id.list_plate);
        Forum.until(() -> plateList.getAdapter().getItemCount() == 2);
        Forum.row(plateList, 1).performClick();
        Qa.back(send, plates);
        assertEquals("日常分享", Forum.text(send.getWindow().getDecorView(), R.id.tv_send_to_where));
        // who may see: the fans list comes ticked; whom to remind: tick 小红
        send.findViewById(R.id.layout_authority).performClick();
        Activity fans = Qa.open(send);
        RecyclerView fansList = fans.findViewById(R.id.rv_fans);
        Forum.until(() -> fansList.getAdapter().getItemCount() == 1);
        fans.findViewById(R.id.right_btn).performClick();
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
        JsonObject topic = Qa.topics("3", "3").get(0).getAsJsonObject();
        assertEquals("周末一起复习", topic.get("textContent").getAsString());
        assertEquals(2, topic.getAsJsonArray("pics").size());
        assertFalse("李老师 may not see it", Qa.topics("3", "2").contains(topic));
        JsonObject mention = Forum.post("getnreadMessageListPage", "{\"userId\":\"3\",\"status\":\"6\"}").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(topic.get("topicId").getAsString(), mention.get("tid").getAsString());
    }
}
