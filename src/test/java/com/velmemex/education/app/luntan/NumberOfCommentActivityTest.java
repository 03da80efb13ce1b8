/*
 * Checks the reply thread under one comment on topic 5, from data seeded through AppDriver.post to
 * the screen. Through the service, the test adds a comment as user 3 and a reply to it as user 2.
 * It then opens the topic and follows the comment's reply count to NumberOfCommentActivity, where
 * it checks the header, title and reply. Finally it sends a second reply from that screen and
 * confirms it both on the server and on the topic screen left underneath.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NumberOfCommentActivityTest {
    @Test
    public void listsTheRepliesUnderACommentAndPostsOne() throws Exception {
        Forum.login("13800000001");
        // The nanoTime suffix makes the text unique for each run, so the lookup below finds this
        // run's comment and not one left by an earlier run.
        String comment = "自习室在哪里" + System.nanoTime();
        AppDriver.post("goCommentTopic", "{\"userId\":\"3\",\"topicId\":\"5\",\"commentContent\":\"" + comment + "\"}");
        String commentId = null;
        for (JsonElement c : AppDriver.post("getTopicInfo", "{\"userId\":\"1\",\"topicId\":\"5\",\"pageSize\":100}")
                .getAsJsonObject("data").getAsJsonObject("data").getAsJsonArray("commentList")) {
            // Matching is by text, and the id key is spelled comentId in the response.
            if (comment.equals(c.getAsJsonObject().get("commentContent").getAsString())) commentId = c.getAsJsonObject().get("comentId").getAsString();
        }
        // pid ties this reply to the new comment, which is why its row shows 1回复.
        AppDriver.post("goCommentTopic", "{\"userId\":\"2\",\"topicId\":\"5\",\"pid\":\"" + commentId + "\",\"commentContent\":\"图书馆三楼\"}");

        Intent open = new Intent().putExtra("userId", "3").putExtra("topicId", "5");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        RecyclerView comments = detail.findViewById(R.id.rv_list);
        Forum.until(() -> Forum.texts(comments, 1, R.id.tv_comment_content).contains(comment));
        // texts starts reading at row 1, so adding 1 turns its index back into the row's position
        // in the list.
        int position = Forum.texts(comments, 1, R.id.tv_comment_content).indexOf(comment) + 1;
        View row = Forum.row(comments, position);
        assertEquals("1回复", Forum.text(row, R.id.tv_replay));
        row.findViewById(R.id.tv_replay).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NumberOfCommentActivity replies = Robolectric.buildActivity(NumberOfCommentActivity.class, started).setup().get();
        RecyclerView list = replies.findViewById(R.id.rv_list);
        Forum.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("1 条回复", ((TitleBar) replies.findViewById(R.id.title_bar)).getTvTitle().getText().toString());
        assertEquals(comment, Forum.text(replies.findViewById(android.R.id.content), R.id.tv_content));
        assertEquals("图书馆三楼", Forum.text(Forum.row(list, 0), R.id.tv_comment_content));

        ((TextView) replies.findViewById(R.id.et_input)).setText("谢谢");
        replies.findViewById(R.id.tv_send).performClick();
        // The count reaching 2 confirms that the sent reply was appended after the seeded one.
        Forum.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("谢谢", Forum.text(Forum.row(list, 1), R.id.tv_comment_content));
        assertTrue(AppDriver.post("getReplyList", "{\"commentId\":\"" + commentId + "\"}").toString().contains("谢谢"));
        // the topic's screen below reloads its comments
        Forum.until(() -> Forum.text(Forum.row(comments, position), R.id.tv_replay).equals("2回复"));
    }
}
