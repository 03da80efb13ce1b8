/*
 * Checks two forum adapters using data built in the test, with no server replies. One is the plate
 * list with its pinned and common rows; the other is the topic detail, with the topic first and
 * then comment or like rows. Rows are bound by laying out the shared RecyclerView at phone size
 * through Forum.row and read by view id. The topic template puts one name into both title and
 * text, so a single word identifies a row.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.velmemex.education.app.luntan.model.Comment;
import com.velmemex.education.app.luntan.model.GzTops;
import com.velmemex.education.app.luntan.model.Pic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumAdaptersTest {
    /**
     * %1$s appears twice, so topicName and textContent get the same value; every topic is id 7 by
     * user 2, with no likes, not liked and not followed.
     */
    private static final String TOPIC = "{\"topicId\":\"7\",\"userId\":\"2\",\"topicName\":\"%1$s\",\"textContent\":\"%1$s\",\"praiseNum\":\"0\",\"isZan\":\"0\",\"isFocus\":\"0\"}";

    /**
     * Field initialisers run for each test instance, so each test gets its own host activity and
     * list.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final RecyclerView list = new RecyclerView(host);

    @Test
    public void plateListShowsTheFirstTwoTopicsAsPinnedRowsAboveAllTopics() {
        SameNavItemAdapter<GzTops<Pic>, GzTops<Pic>> adapter = new SameNavItemAdapter<>(host);
        show(adapter);
        assertEquals(2, adapter.getItemCount()); // the two pinned slots even with no topics
        List<GzTops<Pic>> one = Arrays.asList(topic("甲"));
        // The same one-topic list fills both parts: pinned slot 0 shows it, slot 1 stays empty,
        // and one common row follows, which makes 3 rows.
        adapter.updataStick(one);
        adapter.updataCommon(one);

        assertEquals(3, adapter.getItemCount());
        // The two pinned slots share one view type, and the common row uses another.
        assertEquals(adapter.getItemViewType(0), adapter.getItemViewType(1));
        assertNotEquals(adapter.getItemViewType(1), adapter.getItemViewType(2));
        // The pinned row shows a prefix before the topic's name.
        assertEquals("顶 甲", Forum.text(Forum.row(list, 0), R.id.stick_title));
        // A pinned slot with no topic stays in the list but is hidden with GONE.
        assertEquals(View.GONE, Forum.row(list, 1).getVisibility()); // no second pinned topic
        assertEquals("甲", Forum.text(Forum.row(list, 2), R.id.tv_title_content));
    }

    @Test
    public void topicDetailHasTheTopicFirstThenOneRowPerCommentOrLike() {
        TopicDetailAdapter adapter = new TopicDetailAdapter(host);
        show(adapter);
        adapter.updataTopicFristItem(topic("乙"));
        List<Comment> comments = new Gson().fromJson("[{\"realName\":\"A\",\"commentContent\":\"一\",\"is_zan\":\"0\"},"
                + "{\"realName\":\"B\",\"commentContent\":\"二\",\"is_zan\":\"0\"}]", new TypeToken<List<Comment>>() { }.getType());
        // Two comments become rows 1 and 2, after the topic row at 0.
        adapter.updataTopicCommmetAndDianZan(comments, list, adapter);

        assertEquals(3, adapter.getItemCount());
        assertEquals("乙", Forum.text(Forum.row(list, 0), R.id.tv_title_content));
        assertEquals("二", Forum.text(Forum.row(list, 2), R.id.tv_comment_content));
        // isComment and isDianZan are static, so every adapter shares them; they are set back at
        // the end so other tests see comment mode.
        TopicDetailAdapter.isComment = false; // the likes tab, as its header tab sets it
        TopicDetailAdapter.isDianZan = true;
        adapter.notifyDataSetChanged();
        // In likes mode, row 2 shows the second entry's realName and hides its comment block.
        assertEquals("B", Forum.text(Forum.row(list, 2), R.id.tv_realname1));
        assertEquals(View.GONE, Forum.row(list, 2).findViewById(R.id.rl_comment).getVisibility());
        TopicDetailAdapter.isComment = true;
        TopicDetailAdapter.isDianZan = false;
    }

    private void show(RecyclerView.Adapter<?> adapter) {
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
    }

    private static GzTops<Pic> topic(String name) {
        return new Gson().fromJson(String.format(TOPIC, name), new TypeToken<GzTops<Pic>>() { }.getType());
    }
}
