/*
 * Checks the order list against four orders set up through the server. Course 1 is ordered then
 * closed, course 2 is marked paid through updateOrder, course 3 is left unpaid, and a membership
 * order is left unpaid. Tabs 0 to 3 list all, unpaid, paid and closed orders, course orders newest
 * first and then member orders. tab() selects a tab and reaches its list through the pager
 * adapter's fragment. The second test works the row buttons: tv_pay_start pays again, deletes or
 * opens a review depending on the tab, and cancelling and deleting wait for the confirm dialog.
 */
package com.velmemex.education.app.sort;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class MyOrdersTest {
    private static final String ACCOUNTING = "会计基础精讲";
    private static final String EXAM = "初级会计职称冲刺";
    private static final String HR = "人力资源管理（专科）";
    private static final String MEMBER = "会计学院-基础会员-全年课程畅学";

    private String userId;
    private MyOrderActivity orders;

    /** A closed order of course 1, a paid one of course 2, an unpaid one of course 3 and an unpaid member order. */
    @Before
    public void order() throws Exception {
        userId = Shop.signInNewUser();
        Shop.post("goCloseOrder", "orderId", buy("1"));
        // Status 9000 with payType alipay marks course 2's order paid.
        Shop.post("updateOrder", "orderId", buy("2"), "status", "9000", "payType", "alipay");
        buy("3");
        // The membership order comes from a separate call and lists after the course orders.
        Shop.post("goalipay", "userId", userId, "memberTypeId", "1");
        orders = Shop.start(MyOrderActivity.class, new Intent());
    }

    private String buy(String productId) throws Exception {
        return Shop.post("goAlipayPayCourse", "userId", userId, "productId", productId).get("orderid").getAsString();
    }

    private RecyclerView tab(int index) {
        ((TabLayout) orders.findViewById(R.id.tab_layout)).getTabAt(index).select();
        AppDriver.settle();
        ViewPager pager = orders.findViewById(R.id.vpager);
        // Relies on getItem returning the fragment already attached for that tab; a fresh one
        // would have no view.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.rv_all_order);
    }

    @Test
    public void eachTabListsItsOrders() {
        RecyclerView all = tab(0);
        assertEquals(asList(HR, EXAM, ACCOUNTING, MEMBER), Shop.column(all, R.id.tv_class_name));
        // Statuses line up with the names: course 3 unpaid, course 2 done, course 1 closed, member
        // unpaid.
        assertEquals(asList("待支付", "交易完成", "关闭交易", "待支付"), Shop.column(all, R.id.tv_pay_status));
        assertEquals(asList(HR, MEMBER), Shop.column(tab(1), R.id.tv_class_name));
        assertEquals(asList(EXAM), Shop.column(tab(2), R.id.tv_class_name));
        assertEquals(asList(ACCOUNTING), Shop.column(tab(3), R.id.tv_class_name));
    }

    @Test
    public void anUnpaidOrderIsCancelledAClosedOneDeletedAnUnpaidOnePaidAgainAndAPaidOneReviewed() throws Exception {
        RecyclerView unpaid = tab(1);
        // On an unpaid row, tv_pay_start opens the order screen for product 3 instead of paying in
        // place.
        Shop.row(unpaid, R.id.tv_class_name, HR).findViewById(R.id.tv_pay_start).performClick();
        Intent payAgain = shadowOf(orders).getNextStartedActivity();
        assertEquals(AddStduyToPayActivity.class.getName(), payAgain.getComponent().getClassName());
        assertEquals("3", payAgain.getStringExtra("productId"));

        Shop.row(unpaid, R.id.tv_class_name, HR).findViewById(R.id.tv_cancel_order).performClick();
        Shop.confirm();
        // After the confirmed cancel, the unpaid list keeps only the member order.
        assertEquals(asList(MEMBER), Shop.column(unpaid, R.id.tv_class_name));
        // The cancelled HR order now sits with the closed accounting order under order type "4".
        assertEquals(asList(HR, ACCOUNTING), Shop.orders(userId, "4"));

        // On a closed row, the same button deletes once confirmed.
        Shop.row(tab(3), R.id.tv_class_name, ACCOUNTING).findViewById(R.id.tv_pay_start).performClick();
        Shop.confirm();
        // Order type "1" then lists every order but course 1's.
        assertEquals(asList(HR, EXAM, MEMBER), Shop.orders(userId, "1"));

        Shop.row(tab(2), R.id.tv_class_name, EXAM).findViewById(R.id.tv_pay_start).performClick();
        // On a paid row, the button opens the review screen. It is started here from the intent
        // the list fired.
        OrderCommentActivity review = Shop.start(OrderCommentActivity.class, shadowOf(orders).getNextStartedActivity());
        ((RatingBar) review.findViewById(R.id.rb_points)).setRating(4);
        ((EditText) review.findViewById(R.id.et_content)).setText("讲解很细致");
        review.findViewById(R.id.bt_submit).performClick();
        AppDriver.settle();
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // The newest comment on product 2 comes first in commentList, and its points come back as
        // a string.
        JsonObject newest = Shop.post("", "productId", "2").getAsJsonObject("data").getAsJsonArray("commentList").get(0).getAsJsonObject();
        assertEquals("讲解很细致", newest.get("commentContent").getAsString());
        assertEquals("4", newest.get("points").getAsString());
    }
}
