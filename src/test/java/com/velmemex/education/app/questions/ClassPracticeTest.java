/*
 * Drives a lesson's practice from start to resolution under Robolectric. A bare FragmentActivity
 * hosts ClassPracticeFragment, and its start button opens ClassPracticeActivity. Three questions
 * are answered through its pager and submitted, which opens the result screen; that screen's two
 * buttons open resolution screens for the wrong answers and for all answers. Each AppDriver.next()
 * result is cast to the activity the preceding click is expected to start. AppDriver.settle()
 * follows every click that loads or pages, before the next view lookup.
 */
package com.velmemex.education.app.questions;

import static com.velmemex.education.app.questions.CheckQuestionActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.ClassPracticeActivity;
import com.velmemex.education.app.course.ClassPracticeResolutionActivity;
import com.velmemex.education.app.course.ClassPracticeResultActivity;
import com.velmemex.education.app.course.fragment.ClassPracticeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClassPracticeTest {

    /** The current page of a pager (pages are laid out side by side, a pager width each). */
    private static View page(ViewPager pager) {
        // The index of a ViewPager child need not match its page, because neighbouring pages are
        // kept as children too. So the page is found by position: the current item's page starts
        // at currentItem times the pager width. For example, item 2 of a 360-pixel-wide pager has
        // its left edge at 720.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View v = pager.getChildAt(i);
            if (v.getLeft() == pager.getCurrentItem() * pager.getWidth()) return v;
        }
        // Fails the test rather than returning a page that is off screen.
        throw new AssertionError("no page shown");
    }

    private static void pick(View page, String option) {
        ViewGroup options = page.findViewById(R.id.ll_answer);
        for (int i = 0; i < options.getChildCount(); i++) {
            // Clicks every button whose label equals the option exactly, letter prefix included.
            // Every child of ll_answer is cast to Button.
            if (((Button) options.getChildAt(i)).getText().toString().equals(option)) options.getChildAt(i).performClick();
        }
    }

    @Test
    public void practiceIsAnsweredScoredAndResolved() throws Exception {
        Bank.login();
        // as the replay screen gives it: a title and the lesson's id, whose practice set courseFileLore names
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so the start button exists before it is
        // looked up.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ClassPracticeFragment.create("", "1")).commitNow();
        AppDriver.settle();
        host.findViewById(R.id.bt_start_practice).performClick();
        ClassPracticeActivity practice = (ClassPracticeActivity) AppDriver.next();
        // The lesson id given to the fragment reaches the practice screen as the "id" extra.
        assertEquals("1", practice.getIntent().getStringExtra("id"));

        ViewPager pager = practice.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The progress label counts from 1 on the first of the three pages.
        assertEquals("1/3题", text(page(pager), R.id.tv_progress));
        pick(page(pager), "A.财务状况");
        page(pager).findViewById(R.id.bt_next_practice).performClick();
        AppDriver.settle();
        pick(page(pager), "A.银行存款");
        page(pager).findViewById(R.id.bt_next_practice).performClick();
        AppDriver.settle();
        ((EditText) page(pager).findViewById(R.id.et_text)).setText("资产=负债+所有者权益");
        practice.findViewById(R.id.title_bar_right).performClick();
        AppDriver.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        ClassPracticeResultActivity result = (ClassPracticeResultActivity) AppDriver.next();
        // One right answer of three: 1/3 is 33.3 percent, shown as 33. This agrees with the two
        // pages of the wrong-answer screen below.
        assertEquals("33", text(result, R.id.tv_right_percent));
        assertEquals("3", text(result, R.id.tv_practice_count));
        // The run takes under a minute, so minutes read 0. Seconds depend on elapsed time and are
        // only checked to be digits.
        assertEquals("0", text(result, R.id.tv_time_min));
        assertTrue(text(result, R.id.tv_time_sec).matches("\\d+"));
        GridLayout card = result.findViewById(R.id.gl_list_card);
        assertEquals(3, card.getChildCount());
        int orange = result.getResources().getColor(R.color.theme_orange);
        // Card cells are coloured per question: the first, answered right, in theme blue, and the
        // second, answered wrong, in theme orange.
        assertEquals(result.getResources().getColor(R.color.theme_blue), ((TextView) card.getChildAt(0)).getCurrentTextColor());
        assertEquals(orange, ((TextView) card.getChildAt(1)).getCurrentTextColor());

        result.findViewById(R.id.bt_wrong_answer).performClick();
        // Only the two wrong questions are paged. The first is question 2, where picking only A
        // missed the right answer A B.
        ClassPracticeResolutionActivity wrong = (ClassPracticeResolutionActivity) AppDriver.next();
        ViewPager answers = wrong.findViewById(R.id.view_pager);
        assertEquals(2, answers.getAdapter().getCount());
        View first = page(answers);
        assertEquals("A", text(first, R.id.tv_my_answer));
        assertEquals("A B", text(first, R.id.tv_answer_right));
        // Checked with >= rather than an exact count, so practice counts already stored for this
        // question do not break it.
        assertTrue(Integer.parseInt(text(first, R.id.tv_practice_times)) >= 1);

        // The result activity is still alive, so its second button can open the full resolution
        // with all three questions.
        result.findViewById(R.id.bt_all_answer).performClick();
        ClassPracticeResolutionActivity all = (ClassPracticeResolutionActivity) AppDriver.next();
        assertEquals(3, ((ViewPager) all.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}
