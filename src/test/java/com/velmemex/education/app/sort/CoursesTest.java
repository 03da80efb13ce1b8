/*
 * Covers the course catalogue and one course's detail for a freshly signed-in user. The catalogue
 * has a tab and a pager page per category, each page holding an rv_list of courses. Shop.column
 * binds every adapter position, so whole lists are read, not only the rows on screen. The detail's
 * pager shows the name, lesson directory and comments. Its video player starts set up with the
 * first lesson, a lesson tap starts playback, and collecting is stored so that a second detail
 * screen shows it.
 */
package com.velmemex.education.app.sort;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class CoursesTest {

    @Before
    public void signIn() throws Exception {
        // Each test starts from a reset app with a new user signed in.
        Shop.signInNewUser();
    }

    @Test
    public void theCatalogueHasATabPerCategoryAndACourseOpensItsDetail() {
        CoursesActivity catalogue = Shop.start(CoursesActivity.class, new Intent());
        TabLayout tabs = catalogue.findViewById(R.id.tab_layout);
        assertEquals(asList("会计实务", "人力资源"), asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString()));
        ViewPager pager = catalogue.findViewById(R.id.vpager);
        // The accounting list comes from the pager's first child, created when the activity
        // starts.
        RecyclerView accounting = pager.getChildAt(0).findViewById(R.id.rv_list);
        assertEquals(asList("会计基础精讲", "初级会计职称冲刺", "会计电算化实操"), Shop.column(accounting, R.id.tv_course_name));
        // Prices are shown after a label with two decimals.
        assertEquals("折扣价 ¥199.00", Shop.column(accounting, R.id.tv_price1).get(0));

        tabs.getTabAt(1).select();
        AppDriver.settle();
        // After the tab is selected and settled, the second page's list is read from child 1.
        RecyclerView hr = pager.getChildAt(1).findViewById(R.id.rv_list);
        // row scrolls to the matching position so there is a laid-out view to click.
        Shop.row(hr, R.id.tv_course_name, "人力资源管理（专科）").performClick();
        Intent opened = shadowOf(catalogue).getNextStartedActivity();
        assertEquals(SortItemClassDetailActivity2.class.getName(), opened.getComponent().getClassName());
        // The HR course is product 3.
        assertEquals("3", opened.getStringExtra("productId"));
    }

    @Test
    public void theDetailShowsIntroductionDirectoryAndCommentsCollectsAndSetsUpTheTrialVideo() throws Exception {
        Intent intent = new Intent().putExtra("productId", "1").putExtra("productThumb", "");
        SortItemClassDetailActivity2 detail = Shop.start(SortItemClassDetailActivity2.class, intent);
        ViewPager pager = detail.findViewById(R.id.v_pager);
        assertEquals("会计基础精讲", ((TextView) pager.findViewById(R.id.tv_class_name)).getText().toString());
        RecyclerView lessons = pager.findViewById(R.id.rv_dir_list);
        assertEquals(asList("第1节 会计要素", "第2节 借贷记账法"), Shop.column(lessons, R.id.tv_video_name));
        // The expected comment is fetched from the server for product 1 with an empty path, so the
        // test follows whatever comment comes first.
        assertEquals(Shop.post("", "productId", "1").getAsJsonObject("data").getAsJsonArray("commentList").get(0).getAsJsonObject().get("commentContent").getAsString(),
                Shop.column(pager.findViewById(R.id.rv_comment_list), R.id.tv_comment_content).get(0));
        NiceVideoPlayer player = detail.findViewById(R.id.player);
        // Shop.texts keeps only shown texts, so the first lesson's name must be visible within the
        // player.
        assertTrue(Shop.texts(player).contains("第1节 会计要素"));

        // Tapping the second lesson makes the player play.
        lessons.getChildAt(1).performClick();
        AppDriver.settle();
        assertTrue(player.isPlaying());

        TextView collect = detail.findViewById(R.id.tv_collect);
        assertEquals("收藏", collect.getText().toString());
        detail.findViewById(R.id.fl_collect).performClick();
        AppDriver.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A new detail screen loads again, proving the collect was stored and not only shown.
        SortItemClassDetailActivity2 again = Shop.start(SortItemClassDetailActivity2.class, intent);
        assertEquals("已收藏", ((TextView) again.findViewById(R.id.tv_collect)).getText().toString());
    }
}
