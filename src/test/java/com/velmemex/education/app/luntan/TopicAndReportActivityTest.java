/*
 * Drives TopicAndReportActivity against the backend through AppDriver. A fresh user posts two
 * topics and two questions before the screen starts. The test then reads both pager tabs, switches
 * tabs and checks the label colours, and clicks one row on each tab. Each started detail screen
 * must carry the id that the server reports for that row. The lists are read only after
 * Forum.until sees the expected row counts.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TopicAndReportActivityTest {
    @Test
    public void listsMyTopicsAndMyQuestionsOnTwoTabsAndARowOpensItsDetail() throws Exception {
        // Reset first so the new user's lists hold only what this test posts; the exact counts and
        // orders below depend on it.
        AppDriver.reset();
        JsonObject user = AppDriver.newUser();
        String id = user.get("userId").getAsString();
        AppDriver.login(user.get("phone").getAsString());
        for (String topic : new String[]{"早读打卡", "晚间复盘"}) { // visible to the author only ("limit" 1)
            // Both topics go to plate 3. Posting order matters because the list shows the newest
            // first, so the second topic ends up above the first.
            AppDriver.post("getRepleaseTopic", "{\"userId\":\"" + id + "\",\"plateId\":\"3\",\"limit\":\"1\",\"topicContent\":\"" + topic + "\"}");
        }
        for (String question : new String[]{"年假怎么算？", "加班费怎么算？"}) {
            AppDriver.post("addProblem", "{\"uid\":\"" + id + "\",\"proText\":\"" + question + "\"}");
        }

        TopicAndReportActivity screen = (TopicAndReportActivity) AppDriver.start(
                new Intent(RuntimeEnvironment.getApplication(), TopicAndReportActivity.class));
        ViewPager pager = screen.findViewById(R.id.vpager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        RecyclerView topics = pages.getItem(0).getView().findViewById(R.id.rv_topic);
        RecyclerView questions = pages.getItem(1).getView().findViewById(R.id.rv_list);
        // The topic count is 3, not 2, because position 0 of rv_topic is not a topic row. That is
        // why topic texts are read from position 1, while question texts are read from 0.
        Forum.until(() -> topics.getAdapter().getItemCount() == 3 && questions.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("晚间复盘", "早读打卡"), Forum.texts(topics, 1, R.id.tv_topicname));
        // Questions are also newest first: the second one posted heads the list.
        assertEquals(Arrays.asList("加班费怎么算？", "年假怎么算？"), Forum.texts(questions, 0, R.id.qa_content));

        TextView topicTab = screen.findViewById(R.id.tv_topic), qaTab = screen.findViewById(R.id.tv_qa);
        // The pager opens on the topic tab. Clicking a tab label moves the pager and recolours
        // both labels: the selected one white on orange, the other grey.
        assertEquals(0, pager.getCurrentItem());
        qaTab.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Color.WHITE, qaTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#ff7212"), ((ColorDrawable) qaTab.getBackground()).getColor());
        assertEquals(Color.parseColor("#999999"), topicTab.getCurrentTextColor());
        topicTab.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(Color.WHITE, topicTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), qaTab.getCurrentTextColor());

        // Adapter position 1 is the first real topic row. It must match element 0 of the server's
        // getuserTopic list for this user.
        Forum.row(topics, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        String topicId = AppDriver.post("getuserTopic", "{\"userId\":\"" + id + "\"}").getAsJsonObject("data")
                .getAsJsonArray("topic").get(0).getAsJsonObject().get("data_id").getAsString();
        assertEquals(topicId, detail.getStringExtra("topicId"));

        // Question row 0 must match the first problemAll entry with mine set. The id is compared
        // as an int extra, with -1 as the default if it is missing.
        Forum.row(questions, 0).performClick();
        Intent question = shadowOf(screen).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), question.getComponent().getClassName());
        int problemId = AppDriver.post("problemAll", "{\"userId\":\"" + id + "\",\"mine\":\"1\"}").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsInt();
        assertEquals(problemId, question.getIntExtra("problem_id", -1));
    }
}
