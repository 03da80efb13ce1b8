/*
 * Checks the message centre against a fresh user built in setUp. Seed user 3 likes, follows and
 * comments on that user's only topic, which leaves one unread item of each kind. One test opens
 * each list from the centre and comes back. It checks that the badge hides and that the server's
 * unread count for that kind drops to zero. The other test starts each list screen directly and
 * checks its single row and what a click on it opens.
 */
package com.velmemex.education.app.message;

import static com.velmemex.education.AppDriver.post;
import static com.velmemex.education.app.message.Messages.row;
import static com.velmemex.education.app.message.Messages.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.luntan.DianZanMessageActivity;
import com.velmemex.education.app.luntan.GuanZhuMessageActivity;
import com.velmemex.education.app.luntan.HuiFuMessageActivity;
import com.velmemex.education.app.luntan.TopicDetailActivity;
import com.velmemex.education.app.user.activity.MyFansActivity;
import com.velmemex.education.app.user.activity.MyMessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** The message centre and its likes, follows and replies lists, filled by what the forum stores. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MessageCentreTest {
    /**
     * Both fields are set in setUp before every test; unread() and the topic-detail checks read
     * them.
     */
    private String userId;
    private String topicId;

    /** A new user whose topic 小红 (seed user 3) likes and comments on, and who 小红 follows; logged in. */
    @Before
    public void setUp() throws Exception {
        Messages.reset();
        JsonObject user = AppDriver.newUser();
        userId = user.get("userId").getAsString();
        // This is the new user's only topic, on plate 1. Its id is read back as the first topic
        // from getuserTopic.
        post("getRepleaseTopic", "{\"userId\":\"" + userId + "\",\"plateId\":\"1\",\"topicContent\":\"我的帖子\"}");
        topicId = post("getuserTopic", "{\"userId\":\"" + userId + "\"}").getAsJsonObject("data")
                .getAsJsonArray("topic").get(0).getAsJsonObject().get("data_id").getAsString();
        post("getPraiseTopic", "{\"userId\":\"3\",\"topicId\":\"" + topicId + "\",\"type\":\"1\"}");
        post("getFocusUser", "{\"userId\":\"3\",\"coverUserId\":\"" + userId + "\",\"type\":1}");
        post("goCommentTopic", "{\"userId\":\"3\",\"topicId\":\"" + topicId + "\",\"commentContent\":\"写得好\"}");
        // Sign in last, once the server data exists, so the screens the tests open load all three
        // items.
        AppDriver.signIn(user.get("phone").getAsString());
    }

    private JsonObject unread() throws Exception {
        // Server-side unread counts per kind, under the keys zan, follow and reply.
        return post("getnreadMessageListCount", "{\"userId\":\"" + userId + "\"}").getAsJsonObject("data");
    }

    @Test
    public void unreadCountsPerTypeDropOnceTheirListIsSeen() throws Exception {
        Activity centre = Messages.start(MyMessageActivity.class);
        // The three arrays run in step: rows[i] opens a list, badges[i] is its badge in the
        // centre, and keys[i] is its unread key.
        int[] rows = {R.id.rl_my_dianzan, R.id.rl_my_guanzhu, R.id.rl_my_huifu};
        int[] badges = {R.id.fl_dianzan, R.id.fl_guanzhu, R.id.fl_fuifu};
        String[] keys = {"zan", "follow", "reply"};
        assertEquals("1", text(centre, R.id.tv_dianzan_count));
        assertEquals("1", text(centre, R.id.tv_guanzhu_count));
        assertEquals("1", text(centre, R.id.tv_huifu_count));
        // The related-messages badge stays hidden, since nothing of that kind was created.
        assertEquals(View.GONE, centre.findViewById(R.id.fl_xiangguan).getVisibility());
        for (int i = 0; i < rows.length; i++) {
            centre.findViewById(rows[i]).performClick();
            Activity list = AppDriver.next();
            // Leaving through the back button sets a result on the list. receiveResult hands that
            // result code to the centre by hand, and settle lets the centre refresh before the
            // badge and the server count are checked.
            list.findViewById(R.id.leftBtn).performClick();
            shadowOf(centre).receiveResult(new Intent(centre, list.getClass()), shadowOf(list).getResultCode(), null);
            AppDriver.settle();
            assertEquals(View.GONE, centre.findViewById(badges[i]).getVisibility());
            assertEquals(0, unread().get(keys[i]).getAsInt());
        }
    }

    @Test
    public void eachListShowsItsMessagesAndOpensTheTopicOrTheFans() {
        Object[][] lists = {
                {DianZanMessageActivity.class, "“小红”点赞了你的帖子", TopicDetailActivity.class},
                {GuanZhuMessageActivity.class, "“小红”关注了你", MyFansActivity.class},
                {HuiFuMessageActivity.class, "“小红”评论了你的帖子", TopicDetailActivity.class}};
        for (Object[] l : lists) {
            // Each entry holds the list screen, the expected first-row text, and the screen a row
            // click starts. The list is started directly, not from the centre.
            Activity list = Messages.start((Class<? extends Activity>) l[0]);
            View first = row(list.findViewById(R.id.rv_list), 0);
            // Each list shows exactly the one item made in setUp.
            assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_list)).getAdapter().getItemCount());
            assertEquals(l[1], text(first, R.id.tv_content));
            first.performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) l[2]).getName(), opened.getComponent().getClassName());
            // Only the topic targets carry a topicId extra to check; the fans screen is checked by
            // class alone.
            if (l[2] == TopicDetailActivity.class) {
                assertEquals(topicId, opened.getStringExtra("topicId"));
            }
        }
    }
}
