/*
 * Checks the featured page of the forum tab. It lists the seeded activities and the chosen topics
 * in order, and tapping a featured topic starts the topic's detail screen with the topic id and a
 * user id in the extras.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.talsalin.education.R;
import com.velmemex.education.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendFragmentTest {
    @Test
    public void featuredListShowsTheActivitiesAndTheChosenTopics() throws Exception {
        Forum.login("13800000001");
        MainActivity main = Forum.main();
        // toNav(1) switches the forum tab to the featured page before its lists are looked up.
        Forum.forum(main).toNav(1);
        RecyclerView topics = main.findViewById(R.id.rv_recommend_topic);
        Forum.until(() -> topics.getAdapter().getItemCount() > 0);

        assertEquals("春季备考打卡", Forum.text(Forum.row(main.findViewById(R.id.rv_recommend_activity), 0), R.id.tv_act_name));
        assertEquals(Arrays.asList("做账前先核对凭证，月底对账不慌。", "面试时如何介绍自己的工作经历"),
                Forum.texts(topics, 0, R.id.topic_view_title));

        // a tap on a featured topic opens it
        Forum.row(topics, 1).findViewById(R.id.topic_view).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap only records a start request, so the test checks the recorded intent's target
        // class and extras instead of a launched screen. Topic 4 is the interview topic the plate
        // list shows.
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("topicId"));
        assertEquals("2", detail.getStringExtra("userId"));
    }
}
