/*
 * Drives the live classroom screen from start to finish. LiveUtil.play opens LivePlayerActivity
 * for the lesson two days ahead. The test then sends a chat line and a question through their
 * fragments, rates the lesson on StarFragment's four bars and checks the saved comment on the
 * server. Finally it leaves with the back button, then rebuilds the screen from its intent and
 * recreates it. Both input panels must still send after the screen is recreated.
 */
package com.velmemex.education.app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.fragment.LiveChatFragment;
import com.velmemex.education.app.course.fragment.LiveQaFragment;
import com.velmemex.education.app.course.fragment.StarFragment;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.common.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LivePlayerTest {

    /** Types the text into the fragment's input row and sends it; returns the text of its list's last row. */
    static String send(Fragment f, String text) {
        ((EditText) f.getView().findViewById(R.id.input_text)).setText(text);
        // The click sends the text, and settle runs the work that follows so the new row is bound
        // before it is read.
        f.getView().findViewById(R.id.send_mess).performClick();
        AppDriver.settle();
        RecyclerView list = f.getView().findViewById(R.id.list);
        // The newest row is taken as the last laid-out child of the list.
        View row = list.getChildAt(list.getChildCount() - 1);
        // Joined as "name:message" so callers can compare it with the current user's real name.
        return ((TextView) row.findViewById(R.id.tv_name)).getText() + ":" + ((TextView) row.findViewById(R.id.tv_msg)).getText();
    }

    static void tapStar(View bar, int star) {
        // Aims at the centre of the star-th fifth of the bar. On a 500 px bar, star 4 gives 500 ×
        // 3.5 / 5 = 350.
        float x = bar.getWidth() * (star - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at the bar's vertical centre, and no up event follows.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void liveClassChatsAsksRatesAndLeaves() throws Exception {
        Live.login();
        LiveUtil.play(Robolectric.buildActivity(Activity.class).setup().get(), Live.lesson(2));
        // AppDriver.next yields the activity that the play call started.
        LivePlayerActivity live = (LivePlayerActivity) AppDriver.next();
        assertEquals("连接失败", ShadowToast.getTextOfLatestToast()); // the join: no Gensee server is here
        assertEquals("会计基础精讲", ((TextView) live.findViewById(R.id.tv_course_title)).getText().toString());

        // Every row the user sends should start with this name.
        String me = Cache.user.getRealname();
        assertEquals(me + ":借方是什么", send(Live.fragment(live, LiveChatFragment.class), "借方是什么"));
        assertEquals(me + ":资产增加记在哪一方", send(Live.fragment(live, LiveQaFragment.class), "资产增加记在哪一方"));

        View star = Live.fragment(live, StarFragment.class).getView();
        // The four bars get 5, 4, 4 and 3 stars. The single points value expected later, "4",
        // equals their mean, 16 / 4.
        tapStar(star.findViewById(R.id.rb1), 5);
        tapStar(star.findViewById(R.id.rb2), 4);
        tapStar(star.findViewById(R.id.rb3), 4);
        tapStar(star.findViewById(R.id.rb4), 3);
        ((EditText) star.findViewById(R.id.et_content)).setText("讲得清楚");
        star.findViewById(R.id.bt_confirm).performClick();
        AppDriver.settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // Posting productId "1" with an empty action name reads that product's comments. The first
        // commentList entry is taken as the one just submitted.
        JsonElement comment = AppDriver.post("", "{\"productId\":\"1\"}").getAsJsonObject("data").getAsJsonArray("commentList").get(0);
        assertEquals("讲得清楚", comment.getAsJsonObject().get("commentContent").getAsString());
        assertEquals("4", comment.getAsJsonObject().get("points").getAsString());

        live.findViewById(R.id.bt_back).performClick();
        // Back finishes the activity.
        assertTrue(live.isFinishing());

        // turned, the screen comes back with its chat and questions working
        ActivityController<LivePlayerActivity> turned = Robolectric.buildActivity(LivePlayerActivity.class, live.getIntent()).setup().recreate();
        // settle lets the recreated instance's fragments load before anything is sent.
        AppDriver.settle();
        // The fragments are looked up again on the recreated instance, because the earlier ones
        // belonged to the finished activity.
        assertEquals(me + ":贷方呢", send(Live.fragment(turned.get(), LiveChatFragment.class), "贷方呢"));
        assertEquals(me + ":负债减少呢", send(Live.fragment(turned.get(), LiveQaFragment.class), "负债减少呢"));
    }
}
