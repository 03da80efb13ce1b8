/*
 * Buys course 2 through its order screen. Before each test a new user signs in, taps 添加学习 on the
 * course detail, and AddStduyToPayActivity is started with the exact intent the detail started for
 * a result. That intent is kept in toPay so the result can be fed back later. Alipay fails without
 * its app, while a WeChat order waits until WXPayEntryActivity is handed a PayResp. Shop.orders
 * shows the order under type "2" while unpaid and under "3" once paid.
 */
package com.velmemex.education.app.sort;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talsalin.education.R;
import com.talsalin.education.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.velmemex.education.AppDriver;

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
public class BuyCourseTest {
    private String userId;
    private SortItemClassDetailActivity2 detail;
    private Intent toPay;
    private AddStduyToPayActivity pay;

    /** The detail of course 2 and its order screen, as 添加学习 opens it. */
    @Before
    public void openTheOrderScreen() throws Exception {
        userId = Shop.signInNewUser();
        detail = Shop.start(SortItemClassDetailActivity2.class, new Intent().putExtra("productId", "2").putExtra("productThumb", ""));
        detail.findViewById(R.id.tv_add_study).performClick();
        // The order screen is started for a result, so its intent comes from the detail's shadow.
        toPay = shadowOf(detail).getNextStartedActivityForResult().intent;
        pay = Shop.start(AddStduyToPayActivity.class, toPay);
    }

    @Test
    public void alipayWithoutItsAppReportsUnpaidAndTheOrderWaits() throws Exception {
        ((RadioButton) pay.findViewById(R.id.rb_alipay)).setChecked(true);
        pay.findViewById(R.id.submit_order).performClick();
        // await polls until the failure toast appears, rather than relying on a single settle.
        AppDriver.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The failed payment leaves the order waiting under type "2".
        assertEquals(asList("初级会计职称冲刺"), Shop.orders(userId, "2"));
    }

    @Test
    public void aWeChatOrderWaitsUntilWeChatReportsItPaidThenTheCourseIsBought() throws Exception {
        ((RadioButton) pay.findViewById(R.id.rb_weixin_pay)).setChecked(true);
        pay.findViewById(R.id.submit_order).performClick();
        AppDriver.settle();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("初级会计职称冲刺"), Shop.orders(userId, "2"));

        WXPayEntryActivity result = Shop.start(WXPayEntryActivity.class, new Intent());
        PayResp paid = new PayResp();
        // errCode 0 is the WeChat SDK's success code, so the entry screen reports the order paid.
        paid.errCode = 0;
        result.onResp(paid);
        AppDriver.settle();
        assertEquals("支付成功！", ((TextView) result.findViewById(R.id.tv_pay_status)).getText().toString());
        assertEquals("499.0", ((TextView) result.findViewById(R.id.tv_price)).getText().toString());
        // Once paid, the same order moves from type "2" to type "3".
        assertEquals(asList("初级会计职称冲刺"), Shop.orders(userId, "3"));

        result.findViewById(R.id.bt_back).performClick();
        pay.onBackPressed();
        // Robolectric does not pass the pay screen's result back on its own, so it is handed to
        // the detail here. With it, the detail refuses to add the bought course again.
        shadowOf(detail).receiveResult(toPay, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        detail.findViewById(R.id.tv_add_study).performClick();
        assertEquals("此课程你已经购买", ShadowToast.getTextOfLatestToast());
    }
}
