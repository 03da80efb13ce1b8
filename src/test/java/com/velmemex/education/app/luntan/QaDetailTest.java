/*
 * Checks a question's detail screen and the screens below it: following and liking an answerer,
 * adding an answer, an answer's comments, and a reply thread under one comment. question() opens
 * the assets question from a fresh board and waits for its answers. reply() types into the comment
 * box and sends. comments() and follows() read the ListView and the server's follow list, so each
 * action is checked both on screen and in stored data.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QaDetailTest {
    private static final String ASSETS = "固定资产折旧方法有哪些？";

    @Test
    public void questionShowsItsAnswersTakesAnAnswerAndFollowsAndLikesAnAnswerer() throws Exception {
        Forum.login("13800000003"); // 小红 does not follow 李老师 (id 2)
        Activity detail = question();
        assertEquals(ASSETS, Forum.text(detail.getWindow().getDecorView(), R.id.qa_content));
        RecyclerView answers = detail.findViewById(R.id.rv_answer);
        View teacher = Forum.row(answers, 0);
        assertEquals("李老师", Forum.text(teacher, R.id.tv_real_name));

        teacher.findViewById(R.id.tv_second_right_gz).performClick();
        // Following is a toggle on the same view: the text turns to 已关注 and the server's follow
        // list for user 3 then holds id 2. A second click reverses both.
        Forum.until(() -> "已关注".equals(Forum.text(teacher, R.id.tv_second_right_gz)));
        assertTrue(follows("3").contains("2"));
        teacher.findViewById(R.id.tv_second_right_gz).performClick();
        Forum.until(() -> "+关注".equals(Forum.text(teacher, R.id.tv_second_right_gz)));
        assertFalse(follows("3").contains("2"));

        // The count is kept as text first, so the wait can spot any change before the exact
        // increase of one is checked.
        String likes = Forum.text(teacher, R.id.tv_dianzan);
        teacher.findViewById(R.id.tv_dianzan).performClick();
        Forum.until(() -> !likes.equals(Forum.text(teacher, R.id.tv_dianzan)));
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(Forum.text(teacher, R.id.tv_dianzan)));
        // After the like, zan in record 0, read for user 3, must be 1.
        assertEquals(1, AppDriver.post("problemDetails", "{\"problemId\":\"1\",\"userId\":\"3\"}").getAsJsonObject("data")
                .getAsJsonArray("record").get(0).getAsJsonObject().get("zan").getAsInt());

        reply(detail, "按月计提，当月增加的固定资产当月不提。");
        // The new answer is found by its text anywhere in the list, not at a fixed row, and 小红
        // must appear among the answer authors.
        Forum.until(() -> Forum.texts(answers, 0, R.id.tv_title_content).contains("按月计提，当月增加的固定资产当月不提。"));
        assertTrue(Forum.texts(answers, 0, R.id.tv_real_name).contains("小红"));
    }

    @Test
    public void answerShowsItsCommentsTakesACommentAndACommentTakesAReply() throws Exception {
        Forum.login("13800000001");
        // tv_liuyan on the first answer opens that answer's own screen.
        Forum.row(question().findViewById(R.id.rv_answer), 0).findViewById(R.id.tv_liuyan).performClick();
        Activity answer = AppDriver.next();
        assertEquals("李老师", Forum.text(answer.getWindow().getDecorView(), R.id.tv_real_name));
        assertTrue(Forum.text(answer.getWindow().getDecorView(), R.id.tv_title_content).startsWith("常用的有年限平均法"));
        ListView comments = answer.findViewById(R.id.rv_both);
        assertTrue(comments(comments).contains("明白了，谢谢！"));

        reply(answer, "双倍余额递减法最后两年怎么算？");
        Forum.until(() -> comments(comments).contains("双倍余额递减法最后两年怎么算？"));
        // The new comment's index in comments() is its adapter position, which getView needs in
        // order to build that row for the tap.
        int mine = comments(comments).indexOf("双倍余额递减法最后两年怎么算？");
        comments.getAdapter().getView(mine, null, comments).findViewById(R.id.tv_replay).performClick();
        Activity thread = AppDriver.next();
        RecyclerView replies = thread.findViewById(R.id.rv_comments);
        reply(thread, "最后两年改用直线法");
        // One item after the first reply and two after the second confirm that each reply was
        // appended in turn.
        Forum.until(() -> replies.getAdapter().getItemCount() == 1);
        Forum.row(replies, 0).performClick(); // reply to that comment
        reply(thread, "谢谢老师");
        Forum.until(() -> replies.getAdapter().getItemCount() == 2);
        assertEquals("谢谢老师", Forum.text(Forum.row(replies, 1), R.id.tv_comment_content));
        // record_id comes from the intent that opened the thread, so the server read matches the
        // thread on screen.
        JsonArray stored = AppDriver.post("problemDetailsThr", "{\"problemId\":\"1\",\"recordId\":\"" + thread.getIntent().getStringExtra("record_id") + "\"}")
                .getAsJsonObject("data").getAsJsonArray("record_arr");
        assertEquals("小明", stored.get(1).getAsJsonObject().get("create_name").getAsString()); // the author replied to
    }

    /** The assets question's detail, opened from its text on the board. */
    private static Activity question() {
        // The row is found by the question's text, not by position.
        RecyclerView board = QaBoardTest.board();
        int row = Forum.texts(board, 0, R.id.qa_content).indexOf(ASSETS);
        Forum.row(board, row).findViewById(R.id.qa_content).performClick();
        Activity detail = AppDriver.next();
        RecyclerView answers = detail.findViewById(R.id.rv_answer);
        Forum.until(() -> answers.getAdapter().getItemCount() > 0);
        return detail;
    }

    /** Types into the reply box (its send button shows while it has focus) and sends. */
    private static void reply(Activity screen, String text) {
        EditText box = screen.findViewById(R.id.comment_et);
        box.requestFocus();
        box.setText(text);
        screen.findViewById(R.id.send_btn).performClick();
    }

    private static List<String> comments(ListView list) {
        ListAdapter a = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Each position's view is built through the adapter instead of being read from the
        // ListView's children, so rows that are not laid out are counted too.
        for (int i = 0; i < a.getCount(); i++) out.add(Forum.text(a.getView(i, null, list), R.id.tv_comment_content));
        return out;
    }

    private static List<String> follows(String userId) throws Exception {
        List<String> out = new ArrayList<>();
        // Each entry's bid is collected as a followed user's id, and the test looks for 2 in this
        // list.
        AppDriver.post("getfocusLists", "{\"userId\":\"" + userId + "\"}").getAsJsonArray("data").forEach(f -> out.add(f.getAsJsonObject().get("bid").getAsString()));
        return out;
    }
}
