/*
 * Checks sharing a topic from the home feed through the device's share apps. While no app accepts
 * a plain-text ACTION_SEND, the share ends in a failure toast. Once such an app is registered with
 * the package manager, the share starts an ACTION_SEND with the topic's title and its link as the
 * text. A teacher's topic and a student's topic each get their own expected link.
 */
package com.velmemex.education.app.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceShareTest {
    /** The share of a teacher's topic in the home feed goes to the device's share apps (ShareUtils.shareByDeviceDefault). */
    @Test
    public void topicIsSharedAsTextWithItsLinkOrFailsWithNoShareApp() throws Exception {
        Home.login("13800000001");
        IndexFragment home = Home.home();
        // Topic 4 is bound by a TopicHolder and topic 3 by a NOisTeacherHolder, so the test covers
        // both holder kinds.
        IndexAdapter.TopicHolder row = Home.row(home, "4");
        row.tv_zhuanfa.performClick();
        // No share app is known yet, so the click can only fail.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        ResolveInfo shareApp = new ResolveInfo();
        shareApp.activityInfo = new ActivityInfo();
        shareApp.activityInfo.packageName = "com.example.notes";
        shareApp.activityInfo.name = "com.example.notes.ShareActivity";
        // Keyed on ACTION_SEND with type text/plain, which the share intent must match to resolve
        // to this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareApp);
        row.tv_zhuanfa.performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("面试时如何介绍自己的工作经历", sent.getStringExtra(Intent.EXTRA_TITLE));
        // The whole link, query included, is compared as one string.
        assertEquals("http://www.learnhub.example/topticdetail?topicId=4&page=1&pageSize=10&topicId=4", sent.getStringExtra(Intent.EXTRA_TEXT));
        IndexAdapter.NOisTeacherHolder student = Home.row(home, "3");
        student.tv_zhuanfa.performClick();
        assertEquals("http://www.topics.example/topticdetail?topicId=3&page=1&pageSize=10&topicId=3",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }
}
