/*
 * Checks that tapping a picture on a topic opens a full-screen gallery of that topic's pictures,
 * and that a swipe moves to the next one. The test opens topic 5's detail and waits for its first
 * row to show both pictures. It then taps the first picture and builds the gallery from the intent
 * that the tap started.
 */
package com.velmemex.education.app.luntan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ImageView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.adapter.ViewPagerAdapter;
import com.velmemex.education.view.MViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ImageLagerActivityTest {
    @Test
    public void opensATopicsPicturesFullScreenAndSwipesBetweenThem() throws Exception {
        Forum.login("13800000001");
        Intent open = new Intent().putExtra("userId", "3").putExtra("topicId", "5");
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.rv_list);
        // Both conditions are needed: row 0 can only be read once the adapter has rows, and its
        // grid may fill after the row appears. Topic 5 is expected to carry exactly two pictures.
        Forum.until(() -> list.getAdapter().getItemCount() > 0 && ((GridView) Forum.row(list, 0).findViewById(R.id.gv_img_array)).getCount() == 2);
        GridView pictures = Forum.row(list, 0).findViewById(R.id.gv_img_array);
        pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);

        // Under Robolectric the tap only records a start request, so the gallery is built by hand
        // from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImageLagerActivity gallery = Robolectric.buildActivity(ImageLagerActivity.class, started).setup().get();
        MViewPage pager = gallery.findViewById(R.id.mvpager);
        AppDriver.settle();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        AppDriver.swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        ImageView shown = ((ViewPagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.iv_lager);
        // Page 1's picture may arrive after the swipe, so the test waits for a drawable instead of
        // asserting at once.
        Forum.until(() -> shown.getDrawable() != null);
    }
}
