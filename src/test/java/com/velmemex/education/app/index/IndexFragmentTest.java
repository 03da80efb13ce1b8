/*
 * Drives the home tab through MainActivity against the server calls made with AppDriver.post,
 * starting each test from a reset app logged in as the user with phone 13800000001. Home opens the
 * first fragment and finds rows and views, and Home.settle waits until the feed has no page
 * request in flight. The tests cover the first render and paging, pull to refresh, the guard
 * against a second page load, the unread badge and bell, like and follow on a topic row, and the
 * entry buttons. Where a screen shows stored data, the test reads the server's copy back and
 * compares the two.
 */
package com.velmemex.education.app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.sort.CoursesActivity;
import com.velmemex.education.app.sort.SortItemClassDetailActivity2;
import com.velmemex.education.app.user.activity.MyMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/**
 * Native graphics mode gives real bitmap pixels, which the banner check reads back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndexFragmentTest {
    @Before
    public void login() throws Exception {
        // Home.login resets the app before logging in, so every test sees the same starting data.
        Home.login("13800000001");
    }

    @Test
    public void feedShowsNameBannerCoursesAndTopicsAndTheEndLoadsTheNextPage() {
        IndexFragment home = Home.home();
        View root = home.getView();
        assertEquals("小明", ((TextView) root.findViewById(R.id.index_nickname)).getText().toString());
        // The banner's first page is a ViewGroup, and its first child is the image.
        ImageView banner = (ImageView) ((ViewGroup) ((ViewGroup) root.findViewById(R.id.x_banner)).getChildAt(0)).getChildAt(0);
        // Reading one drawn pixel shows that the banner image was decoded and drawn, not just that
        // the view exists.
        assertEquals(0xFFD81B60, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(24, 24));
        assertNotNull(Home.find(root, "会计基础精讲"));
        assertNotNull(Home.find(root, "人力资源管理（专科）"));

        RecyclerView list = root.findViewById(R.id.list);
        // The feed is settled first, so page is recorded after the initial load, and any later
        // increase can only come from the scroll.
        Home.settle(home);
        int page = home.topicVo.page;
        // Scrolling to the last adapter position reaches the end of the feed; await then waits
        // until topicVo.page moves past the recorded value.
        list.smoothScrollToPosition(home.adapter.getItemCount() - 1);
        AppDriver.await(() -> home.topicVo.page > page);
        Home.settle(home);
        assertTrue(home.topicVo.page > page);
        assertNotNull(Home.find(root, "有人一起备考人力资源吗？"));
        assertNotNull(Home.find(root, "今天刷完了第一章的题，正确率80%！"));
    }

    /** A pull to refresh asks for the first page again, so a topic posted just now shows. */
    @Test
    public void refreshShowsTheNewestTopics() throws Exception {
        IndexFragment home = Home.home();
        Home.settle(home);
        ((RecyclerView) home.getView().findViewById(R.id.list)).smoothScrollToPosition(home.adapter.getItemCount() - 1);
        // Paging past page 1 first means the refresh must go back to page 1 for the new topic to
        // appear near the top.
        AppDriver.await(() -> home.topicVo.page > 1); // the end of the feed asked for the next page
        Home.settle(home);
        // The new topic is posted straight to the server as user 1, not through the screen.
        AppDriver.post("getRepleaseTopic", "{\"userId\":\"1\",\"plateId\":\"3\",\"limit\":\"1\",\"topicContent\":\"刚发的笔记\"}");
        // SwipeRefreshLayout keeps its listener in the private mListener field, and calling
        // onRefresh on it runs what a pull gesture would run.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(home.getView().findViewById(R.id.srl_refresh))).onRefresh();
        Home.settle(home);
        // The new topic's id is found by matching its content in the server's first page; Home.row
        // needs that id.
        String posted = null;
        for (JsonElement t : AppDriver.post("getHomeTopiclist", "{\"userId\":\"1\",\"page\":1,\"pageSize\":40}")
                .getAsJsonObject("data").getAsJsonArray("topiclist")) {
            if (t.getAsJsonObject().get("content").getAsString().equals("刚发的笔记")) posted = t.getAsJsonObject().get("topicId").getAsString();
        }
        // Home.row scrolls to the topic's position and returns its bound holder, so finding the
        // text there shows the refreshed list holds the new topic.
        assertNotNull(Home.find(Home.row(home, posted).itemView, "刚发的笔记"));
    }

    @Test
    public void noSecondPageIsAskedWhileOneIsLoading() {
        IndexFragment home = Home.home();
        RecyclerView list = home.getView().findViewById(R.id.list);
        Home.settle(home);
        int page = home.topicVo.page;
        // Setting the loading flag by hand makes the adapter report a load in progress.
        home.adapter.setIsLoading(true);
        // Jumping to the end and then scrolling back 10 pixels produces a scroll event at the end
        // of the list; with the flag set, topicVo.page must stay the same.
        list.scrollToPosition(home.adapter.getItemCount() - 1);
        AppDriver.settle();
        list.scrollBy(0, -10);
        assertEquals(page, home.topicVo.page);
    }

    @Test
    public void bellShowsTheUnreadCountAndOpensTheMessages() throws Exception {
        // user 3 likes (and unlikes) a topic of user 1: one more unread message for user 1
        AppDriver.post("getPraiseTopic", "{\"userId\":\"3\",\"topicId\":\"2\",\"type\":\"1\"}");
        AppDriver.post("getPraiseTopic", "{\"userId\":\"3\",\"topicId\":\"2\",\"type\":\"0\"}");
        // The expected badge text is the server's count read after the like and unlike, so the
        // test does not depend on how many messages existed before.
        String count = AppDriver.post("getnreadMessageCount", "{\"userId\":\"1\"}").get("count").getAsString();

        // The home tab is opened only after the messages exist, so its first request already sees
        // them.
        View root = Home.home().getView();
        TextView badge = root.findViewById(R.id.msg_view);
        assertTrue(badge.isShown());
        assertEquals(count, badge.getText().toString());
        // Robolectric records the intent the bell starts instead of launching it, and the intent
        // must name MyMessageActivity.
        root.findViewById(R.id.iv_msg_lingdang).performClick();
        assertEquals(MyMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void likeAndFollowAFeedTopicAreShownAndStored() throws Exception {
        IndexFragment home = Home.home();
        // Home.row casts to whatever holder it finds, and topic 3 is expected in a
        // NOisTeacherHolder row.
        IndexAdapter.NOisTeacherHolder row = Home.row(home, "3");
        int likes = Integer.parseInt(row.tv_dianzan.getText().toString());
        // The like state is read before the tap so the expected count works both ways: with 5
        // likes, an unliked topic shows 6 after a tap and a liked one shows 4.
        boolean liked = topic("3").get("isZan").getAsString().equals("1");
        row.tv_dianzan.performClick();
        AppDriver.await(() -> !row.tv_dianzan.getText().toString().equals(String.valueOf(likes)));
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), row.tv_dianzan.getText().toString());
        // The shown count must equal the server's praiseNum, which proves the tap was stored and
        // not only drawn.
        assertEquals(row.tv_dianzan.getText().toString(), topic("3").get("praiseNum").getAsString());
        // A second tap undoes the first and must bring back the starting count both on screen and
        // on the server.
        row.tv_dianzan.performClick();
        AppDriver.await(() -> row.tv_dianzan.getText().toString().equals(String.valueOf(likes)));
        assertEquals(String.valueOf(likes), topic("3").get("praiseNum").getAsString());

        assertEquals("+关注", row.tv_guanzhu.getText().toString());
        // Following takes effect with one tap, while unfollowing opens an AlertDialog whose
        // positive button has to be pressed.
        row.tv_guanzhu.performClick();
        AppDriver.await(() -> row.tv_guanzhu.getText().toString().equals("已关注"));
        assertEquals("1", topic("3").get("isFocus").getAsString());
        row.tv_guanzhu.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.await(() -> row.tv_guanzhu.getText().toString().equals("+ 关注"));
        assertEquals("0", topic("3").get("isFocus").getAsString());
    }

    /** The topic as the server has stored it, seen by user 1. */
    private static JsonObject topic(String id) throws Exception {
        // The topic sits two data levels deep in the getTopicInfo reply; page and pageSize are
        // sent but only topicInfo is read.
        return AppDriver.post("getTopicInfo", "{\"userId\":\"1\",\"topicId\":\"" + id + "\",\"page\":1,\"pageSize\":10}")
                .getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("topicInfo");
    }

    @Test
    public void entriesOpenTheCatalogueTheForumTabsTheSelfTestAndACourse() throws Exception {
        IndexFragment home = Home.home();
        View root = home.getView();
        // Each click records one started intent and started() takes the next one off the queue, so
        // the asserts must follow the click order.
        root.findViewById(R.id.tv_course).performClick();
        assertEquals(CoursesActivity.class.getName(), started().getComponent().getClassName());
        root.findViewById(R.id.tv_test).performClick();
        assertEquals(StudyTestActivity.class.getName(), started().getComponent().getClassName());
        root.findViewById(R.id.tv_more).performClick();
        assertEquals(CoursesActivity.class.getName(), started().getComponent().getClassName());
        ((View) Home.find(root, "初级会计职称冲刺").getParent().getParent()).performClick();
        // The course card is reached as the grandparent of its title text; its intent must name
        // the detail screen and carry productId 2.
        Intent course = started();
        assertEquals(SortItemClassDetailActivity2.class.getName(), course.getComponent().getClassName());
        assertEquals("2", course.getStringExtra("productId"));

        // the forum's pages exist once its tab has been shown (ForumFragment.toNav needs them)
        View tabs = root.getRootView();
        // The forum tab is shown once before the loop, which builds its pages.
        tabs.findViewById(R.id.tab_forum).performClick();
        AppDriver.settle();
        ViewPager forum = tabs.findViewById(R.id.v_pager);
        // Each pass goes back to the home tab first, because the entries are on the home view:
        // community must select forum page 1, Q&A page 2.
        for (int entry : new int[]{R.id.tv_community, R.id.tv_qa}) {
            tabs.findViewById(R.id.tab_index).performClick();
            root.findViewById(entry).performClick();
            AppDriver.settle();
            assertTrue(forum.isShown());
            assertEquals(entry == R.id.tv_community ? 1 : 2, forum.getCurrentItem());
        }
    }

    /**
     * Each call takes one recorded start off Robolectric's queue of started activities.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
