/*
 * Checks the forum tab inside MainActivity. A jump to a tab made before the tabs are built must
 * still land on that tab, the four tab titles must appear in order, and toNav must select a plate
 * tab. The unread badge must first match the server's count. It must hide once every message type
 * is marked read and a refresh broadcast arrives. The bell must start the message list.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.user.activity.MyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumFragmentTest {
    @Test
    public void forumTabShowsItsFourTabsTheUnreadCountAndTheBell() throws Exception {
        Forum.login("13800000001");
        AppDriver.post("getPraiseTopic", "{\"userId\":\"3\",\"topicId\":\"2\",\"type\":\"1\"}"); // a message for 小明
        // The expected badge text is read from the server after the like, so it does not depend on
        // how many messages existed before.
        String unread = AppDriver.post("getnreadMessageCount", "{\"userId\":\"1\"}").get("count").getAsString();
        MainActivity main = Forum.main();
        ((ForumFragment) main.toNav(1)).toNav(2); // as the home entries do, maybe before the tabs are built
        // Forum.forum waits until four tabs exist; the earlier toNav(2) must still be the pager's
        // current page.
        ForumFragment forum = Forum.forum(main);
        View page = forum.getView(); // the home tab has a bell and a badge too
        ViewPager pager = page.findViewById(R.id.v_pager);
        assertEquals(2, pager.getCurrentItem());
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        String[] titles = {"关注", "推荐", "职场秘籍", "日常分享"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getTabAt(i).getCustomView()).getText().toString());
        }
        // toNav returns the fragment of the page it selects, and page 3 is a SameFragment.
        assertTrue(forum.toNav(3) instanceof SameFragment);
        assertEquals(3, pager.getCurrentItem());

        TextView badge = page.findViewById(R.id.msg_view);
        assertEquals(unread, badge.getText().toString());
        // This marks status values 1 to 6 read for user 1; the broadcast makes the fragment ask
        // for the count again, and until waits for the badge to go away.
        AppDriver.post("getnreadMessageType", "{\"userId\":\"1\",\"status\":\"1,2,3,4,5,6\"}");
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(ForumFragment.UPMESSAGE_COUNT_ACTION));
        Forum.until(() -> badge.getVisibility() == View.GONE);

        page.findViewById(R.id.iv_msg_lingdang).performClick();
        assertEquals(MyMessageActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
