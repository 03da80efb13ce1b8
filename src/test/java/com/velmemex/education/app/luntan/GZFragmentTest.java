/*
 * Tests the feed of followed users in the forum tab. The first test uses seeded users: row 0 is a
 * header, row 1 a strip of recommended users, and from position 2 on come only topics of followed
 * users. It likes and unlikes a topic, then follows and unfollows a recommended user, and the feed
 * gains and then loses that user's topics. The second test builds two fresh users and eleven
 * topics, so the feed spans more than one page. It checks that coming back to the tab, or a GZDZ
 * broadcast, reloads from the first page without duplicates.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GZFragmentTest {
    @Test
    public void feedShowsFollowedTopicsAndFollowingARecommendedUserAddsTheirs() throws Exception {
        Forum.login("13800000001");
        MainActivity main = Forum.main();
        Forum.forum(main).toNav(0);
        RecyclerView list = main.findViewById(R.id.rv_gz_list);
        // More than two rows means at least one topic has appeared below the header and the strip.
        Forum.until(() -> list.getAdapter().getItemCount() > 2);
        assertEquals("推荐关注", Forum.text(Forum.row(list, 0), R.id.tv_head));
        // Before any new follow, every topic row's author is the single followed user.
        assertTrue(Forum.texts(list, 2, R.id.tv_real_name).stream().allMatch("李老师"::equals));

        // like a topic, then unlike it
        int position = 2 + Forum.texts(list, 2, R.id.tv_title_content).indexOf("面试时如何介绍自己的工作经历");
        // texts starts at position 2, so 2 is added back: a title at index 3 is adapter position
        // 5.
        Forum.row(list, position).findViewById(R.id.tv_dianzan).performClick();
        // The count must reach 1 and then return to 0, so the topic is expected to start with no
        // likes.
        Forum.until(() -> Forum.text(Forum.row(list, position), R.id.tv_dianzan).equals("1"));
        Forum.row(list, position).findViewById(R.id.tv_dianzan).performClick();
        Forum.until(() -> Forum.text(Forum.row(list, position), R.id.tv_dianzan).equals("0"));

        View xiaohong = recommended(list, "小红");
        assertEquals("+ 关注", Forum.text(xiaohong, R.id.tv_gz));
        xiaohong.findViewById(R.id.tv_gz).performClick();
        // The button text changes right after the tap, before the feed reloads with the followed
        // user's topics.
        assertEquals("已关注", Forum.text(xiaohong, R.id.tv_gz));
        Forum.until(() -> Forum.texts(list, 2, R.id.tv_real_name).contains("小红"));
        assertTrue(Forum.texts(list, 2, R.id.tv_title_content).contains("有人一起备考人力资源吗？"));

        // unfollowing again asks first
        recommended(list, "小红").findViewById(R.id.tv_gz).performClick();
        // Unfollowing asks for confirmation, and only the positive button goes ahead with it.
        Forum.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Forum.until(() -> !Forum.texts(list, 2, R.id.tv_real_name).contains("小红"));
        // The strip is looked up again because the rows are rebound after the reload.
        assertEquals("+ 关注", Forum.text(recommended(list, "小红"), R.id.tv_gz));
    }

    /** With a second page loaded, coming back to the tab or a like elsewhere shows the first page again, once. */
    @Test
    public void theFeedReloadsFromItsFirstPage() throws Exception {
        AppDriver.reset();
        JsonObject reader = AppDriver.newUser();
        String readerId = reader.get("userId").getAsString();
        String writer = AppDriver.newUser().get("userId").getAsString();
        // type 1 makes the reader follow the writer, so the writer's topics enter the reader's
        // feed.
        AppDriver.post("getFocusUser", "{\"userId\":\"" + readerId + "\",\"coverUserId\":\"" + writer + "\",\"type\":\"1\"}");
        for (int i = 0; i < 11; i++) { // shown to the reader alone
            AppDriver.post("getRepleaseTopic", "{\"userId\":\"" + writer + "\",\"plateId\":\"2\",\"limit\":\"1\",\"user_arr\":\""
                    + readerId + "\",\"topicContent\":\"要点" + i + "\"}");
        }
        AppDriver.login(reader.get("phone").getAsString());
        MainActivity main = Forum.main();
        ForumFragment forum = Forum.forum(main);
        forum.toNav(0);
        RecyclerView list = main.findViewById(R.id.rv_gz_list);
        // At least 12 rows means the two top rows plus ten topics; firstPage keeps the first ten
        // titles after the top rows.
        Forum.until(() -> list.getAdapter().getItemCount() >= 12);
        List<String> firstPage = Forum.texts(list, 2, R.id.tv_title_content).subList(0, 10);
        // Scrolling far past the end asks for the next page, and more than 12 rows means the
        // eleventh topic has arrived.
        list.scrollBy(0, 100000);
        Forum.until(() -> list.getAdapter().getItemCount() > 12);

        // Leaving the tab and coming back must reload it, and the first ten titles must match
        // firstPage again.
        forum.toNav(1);
        forum.toNav(0);
        AppDriver.settle();
        assertEquals(firstPage, Forum.texts(list, 2, R.id.tv_title_content).subList(0, 10));

        list.scrollBy(0, 100000);
        Forum.until(() -> list.getAdapter().getItemCount() > 12);
        // After the broadcast the list must start with firstPage again; since every title ("要点"
        // plus its index) is unique, the set-size check catches any page added twice.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(GZFragment.GZDZ));
        AppDriver.settle();
        List<String> titles = Forum.texts(list, 2, R.id.tv_title_content);
        assertEquals(firstPage, titles.subList(0, 10));
        assertEquals(new HashSet<>(titles).size(), titles.size());
    }

    /**
     * Row 1's strip holds one child per recommended user, matched here by the name in tv_gz_title.
     */
    private static View recommended(RecyclerView list, String name) {
        ViewGroup strip = Forum.row(list, 1).findViewById(R.id.ll_content);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (name.equals(Forum.text(strip.getChildAt(i), R.id.tv_gz_title))) return strip.getChildAt(i);
        }
        throw new AssertionError(name + " is not recommended");
    }
}
