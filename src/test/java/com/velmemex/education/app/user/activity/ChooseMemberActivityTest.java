/*
 * Signs in a new user, opens the membership screen and checks that the first tab names the user's
 * major and that the level list shows two levels with their prices. It then buys the first level
 * with the first payment option. The test expects the payment to fail with a toast while the
 * server still holds an unpaid order for that level.
 */
package com.velmemex.education.app.user.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.sort.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp")
public class ChooseMemberActivityTest {

    @Test
    public void theLevelsOfTheUsersMajorAreListedAndBuyingOneLeavesAnUnpaidOrder() throws Exception {
        // The returned user id is kept so the orders of this user can be read back from the server
        // at the end.
        String userId = Shop.signInNewUser();
        ChooseMemberActivity member = Shop.start(ChooseMemberActivity.class, new Intent());
        assertEquals("会计", ((TabLayout) member.findViewById(R.id.tablayout)).getTabAt(0).getText().toString());
        RecyclerView levels = member.findViewById(R.id.rv_list);
        assertEquals(asList("基础会员", "高级会员"), Shop.column(levels, R.id.tv_title));
        assertEquals(asList("¥99.0", "¥299.0"), Shop.column(levels, R.id.tv_price));

        Shop.row(levels, R.id.tv_title, "基础会员").findViewById(R.id.bt_buy).performClick();
        ListView payWays = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks position 0, the first payment way, passing a row view built from the adapter
        // rather than a laid-out child of the list.
        payWays.performItemClick(payWays.getAdapter().getView(0, null, payWays), 0, 0);
        // Waits until the failure toast shows, because the toast comes after the payment step
        // returns; reading it before then would see an older toast or none.
        AppDriver.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The order written before the payment attempt stays on the server; it is listed under
        // status "2" with its full title.
        assertEquals(asList("会计学院-基础会员-全年课程畅学"), Shop.orders(userId, "2"));
    }
}
