/*
 * Checks the Q&A board hosted in the main screen: the questions it lists, its two tabs for the
 * user's own questions and the ones the user answered, a question's detail with its answers, and
 * asking a new question with pictures. board() attaches a fresh QAFragment each time it is called.
 * That is how the second test reads the board again after posting and finds the new question
 * first.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.luntan.fragments.QAFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QaBoardTest {
    /**
     * Both questions are seeded data, and the tests find their rows by this text, not by position.
     */
    private static final String LABOUR = "劳动合同试用期最长多久？", ASSETS = "固定资产折旧方法有哪些？";

    @Test
    public void boardListsQuestionsMineAndThoseIAnsweredAndARowOpensTheQuestionWithItsAnswers() throws Exception {
        Forum.login("13800000002"); // 李老师 answered the assets question and asked none
        RecyclerView board = board();
        List<String> questions = Forum.texts(board, 0, R.id.qa_content);
        assertTrue(questions.containsAll(java.util.Arrays.asList(LABOUR, ASSETS)));
        View labour = Forum.row(board, questions.indexOf(LABOUR));
        // The labour question has no answers and one picture, shown as the count text and a
        // one-cell grid.
        assertEquals("当前有0条回答", Forum.text(labour, R.id.qa_count));
        assertEquals(1, ((GridView) labour.findViewById(R.id.qa_grid)).getAdapter().getCount());

        TabLayout tabs = board.getRootView().findViewById(R.id.qa_tab_layout);
        tabs.getTabAt(0).getCustomView().performClick();
        // Each tab opens its own screen, which is taken from AppDriver.next.
        Activity mine = AppDriver.next();
        assertEquals("我的提问", Forum.text(mine.getWindow().getDecorView(), R.id.header_title));
        assertEquals(0, ((RecyclerView) mine.findViewById(R.id.rv_all_qa)).getAdapter().getItemCount());
        tabs.getTabAt(1).getCustomView().performClick();
        RecyclerView answered = AppDriver.next().findViewById(R.id.rv_all_qa);
        Forum.until(() -> answered.getAdapter().getItemCount() > 0);
        assertEquals(java.util.Collections.singletonList(ASSETS), Forum.texts(answered, 0, R.id.qa_content));

        Forum.row(answered, 0).performClick();
        RecyclerView rows = AppDriver.next().findViewById(R.id.rv_qa);
        // The detail list's adapter may not exist yet when the screen opens, so the wait checks
        // for null first. Row 0 holds the question text, read from tv_realname, and later rows
        // hold the answers.
        Forum.until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        assertEquals(ASSETS, Forum.text(Forum.row(rows, 0), R.id.tv_realname));
        assertEquals("李老师", Forum.text(Forum.row(rows, 1), R.id.tv_realname));
        assertTrue(Forum.text(Forum.row(rows, 1), R.id.tv_comment_content).startsWith("常用的有年限平均法"));
    }

    @Test
    public void asksAQuestionWithPicturesThatTheBoardThenLists() throws Exception {
        Forum.login("13800000003");
        Qa.pictures(2);
        board().getRootView().findViewById(R.id.ask_btn).performClick();
        Activity ask = AppDriver.next();
        assertEquals("提问", Forum.text(ask.getWindow().getDecorView(), R.id.header_title));
        // With layout_topic hidden, no plate is chosen here, unlike the posting flow in
        // SendActTest.
        assertEquals(View.GONE, ask.findViewById(R.id.layout_topic).getVisibility());
        ((EditText) ask.findViewById(R.id.tv_send_content)).setText("社保断缴一个月有影响吗？");
        Qa.addPictures(ask);
        ask.findViewById(R.id.right_btn).performClick();
        // Posting is done once the ask screen finishes. The board is then built anew, and its row
        // 0 must be the new question with both pictures from Qa.pictures(2).
        Forum.until(ask::isFinishing);

        View first = Forum.row(board(), 0);
        assertEquals("社保断缴一个月有影响吗？", Forum.text(first, R.id.qa_content));
        assertEquals(2, ((GridView) first.findViewById(R.id.qa_grid)).getAdapter().getCount());
    }

    /** The Q&A board, hosted as a page of the forum tab would host it. */
    static RecyclerView board() {
        QAFragment page = new QAFragment();
        // commitNow attaches the page right away, so its view exists before the list is looked up.
        Forum.main().getSupportFragmentManager().beginTransaction().add(R.id.fl_container, page).commitNow();
        AppDriver.settle();
        RecyclerView list = page.getView().findViewById(R.id.rv_all_qa);
        // Two rows are required because both seeded questions are expected on every board.
        Forum.until(() -> list.getAdapter().getItemCount() >= 2);
        return list;
    }
}
