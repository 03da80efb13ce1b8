/*
 * Checks a plate's topic list as MajorActivity hosts it. Pinned topics come first with a 顶 prefix,
 * and a row's like, follow and share buttons each act both on screen and on the server. topic4()
 * rereads topic 4 for user 1 after each action, so the stored state is checked and not just the
 * row text.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.mystudy.MajorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SameFragmentTest {
    /** A plate's list opened from a major (MajorActivity, SameFragment's other host than the forum tab). */
    @Test
    public void plateListsPinnedFirstAndLikesFollowsAndShares() throws Exception {
        Forum.login("13800000001");
        Intent intent = new Intent().putExtra("id", "2").putExtra("name", "职场秘籍");
        MajorActivity major = Robolectric.buildActivity(MajorActivity.class, intent).setup().get();
        RecyclerView list = major.findViewById(R.id.rv_xy_list);
        // More than two rows are needed because rows 0 and 1 are the pinned entries and the checks
        // go on to read row 3.
        Forum.until(() -> list.getAdapter().getItemCount() > 2);
        assertEquals("顶 做账前先核对凭证，月底对账不慌。", Forum.text(Forum.row(list, 0), R.id.stick_title));
        assertEquals("顶 面试时如何介绍自己的工作经历", Forum.text(Forum.row(list, 1), R.id.stick_title));
        // Row 3 is the second pinned topic shown again as an ordinary row, which is why its title
        // matches row 1 without the prefix.
        View row = Forum.row(list, 3);
        assertEquals("面试时如何介绍自己的工作经历", Forum.text(row, R.id.tv_title_content));

        // like, then unlike
        row.findViewById(R.id.tv_dianzan).performClick();
        Forum.until(() -> Forum.text(row, R.id.tv_dianzan).equals("1"));
        assertEquals("1", topic4().get("isZan").getAsString());
        row.findViewById(R.id.tv_dianzan).performClick();
        Forum.until(() -> Forum.text(row, R.id.tv_dianzan).equals("0"));
        // praiseNum back at 0 shows that the unlike reached the server, not only the row.
        assertEquals("0", topic4().get("praiseNum").getAsString());

        // unfollow the author after confirming on the major's screen, then follow again
        assertEquals("已关注", Forum.text(row, R.id.tv_second_right_gz));
        row.findViewById(R.id.tv_second_right_gz).performClick();
        // Unfollowing asks for confirmation first. Following again below needs no dialog and shows
        // the 关注成功 toast.
        Forum.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Forum.until(() -> Forum.text(row, R.id.tv_second_right_gz).equals("+关注"));
        assertEquals("0", topic4().get("isFocus").getAsString());
        row.findViewById(R.id.tv_second_right_gz).performClick();
        Forum.until(() -> Forum.text(row, R.id.tv_second_right_gz).equals("已关注"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", topic4().get("isFocus").getAsString());

        row.findViewById(R.id.tv_zhuanfa).performClick();
        AppDriver.settle();
        ListAdapter targets = Forum.dialog().getListView().getAdapter();
        // The share dialog offers four targets, and the first one names 微信 in its text.
        assertEquals(4, targets.getCount());
        assertTrue(targets.getItem(0).toString().contains("微信"));
    }

    private static JsonObject topic4() throws Exception {
        return AppDriver.post("getTopicInfo", "{\"userId\":\"1\",\"topicId\":\"4\"}").getAsJsonObject("data").getAsJsonObject("data").getAsJsonObject("topicInfo");
    }
}
