/*
 * Checks a user's center: a header row with the user's name, role and topic count, followed by
 * every topic of that user, loaded page by page. The test adds eleven topics first so the list
 * runs past its first page. It reads the expected count from getuserTopic before opening the
 * screen.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SelfCenterActivityTest {
    @Test
    public void showsAUsersHeaderAndAllTheirTopicsPageByPage() throws Exception {
        Forum.login("13800000001");
        for (int i = 0; i < 11; i++) { // visible to her only ("limit" 1), so no other list changes
            AppDriver.post("getRepleaseTopic", "{\"userId\":\"3\",\"plateId\":\"3\",\"limit\":\"1\",\"topicContent\":\"笔记" + i + "\"}");
        }
        int topics = Integer.parseInt(AppDriver.post("getuserTopic", "{\"userId\":\"3\",\"page\":1}")
                .getAsJsonObject("data").getAsJsonObject("user").get("topic_num").getAsString());

        Intent intent = new Intent().putExtra("userId", "3").putExtra("userName", "小红");
        SelfCenterActivity center = Robolectric.buildActivity(SelfCenterActivity.class, intent).setup().get();
        RecyclerView list = center.findViewById(R.id.rv_topiclist);
        // Row 0 is the header, so more than one row means topics have arrived.
        Forum.until(() -> list.getAdapter().getItemCount() > 1);
        View header = Forum.row(list, 0);
        assertEquals("小红", Forum.text(header, R.id.tv_realname));
        assertEquals("学员", Forum.text(header, R.id.tv_usertype));
        assertEquals(topics + "次", Forum.text(header, R.id.tv_topicnum));

        // the first page has 10; reaching the end of the list loads the rest
        Forum.until(() -> Forum.row(list, list.getAdapter().getItemCount() - 1) != null && list.getAdapter().getItemCount() == topics + 1);
        assertEquals("有人一起备考人力资源吗？", Forum.text(Forum.row(list, topics), R.id.tv_topicname));
    }
}
