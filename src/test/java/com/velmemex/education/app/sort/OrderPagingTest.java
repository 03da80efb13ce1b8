/*
 * Checks paging of the all-orders list with sixteen closed orders of course 1 and one member
 * order. The first load shows fifteen course orders followed by the member order. Scrolling to the
 * end appends the sixteenth course order, and a refresh brings the list back to exactly the first
 * page.
 */
package com.velmemex.education.app.sort;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class OrderPagingTest {

    @Test
    public void aPageIsTheCourseOrdersThenTheMemberOrdersAndARefreshClearsOnlyBeforeTheCourseOrders() throws Exception {
        String userId = Shop.signInNewUser();
        // Sixteen orders, one more than the fifteen the first page shows, so a second page exists.
        for (int i = 0; i < 16; i++) {
            String orderId = Shop.post("goAlipayPayCourse", "userId", userId, "productId", "1").get("orderid").getAsString();
            Shop.post("goCloseOrder", "orderId", orderId);
        }
        Shop.post("goalipay", "userId", userId, "memberTypeId", "1");
        MyOrderActivity orders = Shop.start(MyOrderActivity.class, new Intent());
        ViewPager pager = orders.findViewById(R.id.vpager);
        SwipeRefreshLayout refresh = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.sfl_all_order);
        RecyclerView all = refresh.findViewById(R.id.rv_all_order);

        List<String> firstPage = new ArrayList<>(Collections.nCopies(15, "会计基础精讲"));
        firstPage.add("会计学院-基础会员-全年课程畅学");
        assertEquals(firstPage, Shop.column(all, R.id.tv_class_name));

        // Scrolling far past the end makes the list load its next page.
        all.scrollBy(0, 100000);
        AppDriver.settle();
        List<String> twoPages = new ArrayList<>(firstPage);
        // The next page's course order is appended after the member order, not placed among the
        // earlier course orders.
        twoPages.add("会计基础精讲");
        assertEquals(twoPages, Shop.column(all, R.id.tv_class_name));

        all.scrollToPosition(0);
        AppDriver.settle();
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener is
        // read by reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        AppDriver.settle();
        // The refreshed list equals the first page again: rows loaded earlier are replaced, not
        // kept or duplicated.
        assertEquals(firstPage, Shop.column(all, R.id.tv_class_name));
    }
}
