/*
 * Exercises TopicDetailActivity on seed topic 5, opened with userId 3. It checks the header row,
 * refusing and then sending a comment, liking that comment, showing the likers, and collecting
 * from the title-bar menu. Each test logs in through Forum.login and opens the screen with open().
 * Results are checked both on screen and in what the backend returns to direct AppDriver posts.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopicDetailActivityTest {
    @Test
    public void showsTheTopicWithItsCommentsAndLikesAndPostsAndLikesAComment() throws Exception {
        Forum.login("13800000001");
        // Seed user 3 likes topic 5 before the screen opens, so the header must read a count of 1.
        AppDriver.post("getPraiseTopic", "{\"userId\":\"3\",\"topicId\":\"5\",\"type\":\"1\"}");
        TopicDetailActivity detail = open();
        RecyclerView list = detail.findViewById(R.id.rv_list);
        // Position 0 of rv_list is the topic header; comment rows start at position 1.
        View header = Forum.row(list, 0);
        assertEquals("周末自习室打卡两张图", Forum.text(header, R.id.tv_title_content));
        assertEquals("赞 1", Forum.text(header, R.id.tv_dianzan_num));

        // With the input still empty, sending must only show the empty-content toast.
        detail.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((TextView) detail.findViewById(R.id.et_input)).setText("一起加油");
        // Once text is entered, the send button must be visible.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_send).getVisibility());
        detail.findViewById(R.id.tv_send).performClick();
        Forum.until(() -> Forum.texts(list, 1, R.id.tv_comment_content).contains("一起加油"));
        // The comment is checked on screen first, then in the server's getTopicInfo reply for
        // topic 5.
        assertTrue(AppDriver.post("getTopicInfo", "{\"userId\":\"1\",\"topicId\":\"5\"}").toString().contains("一起加油"));

        // Forum.texts starts at position 1, so its index is one less than the adapter position.
        // For example, index 0 maps to row 1.
        int position = Forum.texts(list, 1, R.id.tv_comment_content).indexOf("一起加油") + 1;
        Forum.row(list, position).findViewById(R.id.tv_dianzan).performClick();
        // Liking the new comment turns its tv_dianzan text into the count 1.
        Forum.until(() -> Forum.text(Forum.row(list, position), R.id.tv_dianzan).equals("1"));

        // Clicking the header's like count switches the rows to the likers. There the liker's name
        // must appear, and row 1's comment block rl_comment is hidden.
        Forum.row(list, 0).findViewById(R.id.tv_dianzan_num).performClick();
        Forum.until(() -> Forum.texts(list, 1, R.id.tv_realname1).contains("小红"));
        assertEquals(View.GONE, Forum.row(list, 1).findViewById(R.id.rl_comment).getVisibility());
        detail.onBackPressed();
    }

    @Test
    public void collectsAndUncollectsFromTheMenu() throws Exception {
        Forum.login("13800000001");
        TopicDetailActivity detail = open();
        ((TextView) detail.findViewById(R.id.title_bar_right)).performClick();
        // Forum.choose picks a menu option by its label.
        Forum.choose("收 藏");
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        assertTrue(collected());

        ((TextView) detail.findViewById(R.id.title_bar_right)).performClick();
        Forum.choose("取消收藏");
        assertTrue(!collected());
    }

    /** Opened as the topic rows open it. */
    private static TopicDetailActivity open() {
        // Same string extras the topic rows set: userId and topicId.
        Intent intent = new Intent().putExtra("userId", "3").putExtra("topicId", "5");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_list);
        // Wait until the header shows its author name, not just until a row exists, so the tests
        // read filled views.
        Forum.until(() -> list.getAdapter().getItemCount() > 0 && !Forum.text(Forum.row(list, 0), R.id.tv_real_name).isEmpty());
        return detail;
    }

    private static boolean collected() throws Exception {
        // Collection state is read back from the server as user 1 with status 2, matched by the
        // topic's title text.
        return AppDriver.post("getCollectionList", "{\"userId\":\"1\",\"status\":\"2\"}").toString().contains("周末自习室打卡两张图");
    }
}
