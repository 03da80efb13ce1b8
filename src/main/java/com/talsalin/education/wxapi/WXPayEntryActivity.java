/*
 * Shows a payment result screen and applies the WeChat pay response to it. onResp sets the image
 * and text for error codes -1 and -2. On code 0 it marks success and updates the order as "20"
 * through OrderUtil. The back button closes the screen and, only after a success, reports "1" to
 * the static listener.
 */
package com.talsalin.education.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velmemex.education.App;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.OrderUtil;
import com.velmemex.education.common.PayCommonUtil;
import com.velmemex.education.utils.XLog;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

  private IWXAPI api;

  private static final String TAG = "WXPayEntryActivity";

  ImageView iv_image;

  TextView tv_pay_status, tv_price;

  /**
   * Static, so the listener set before launch is shared by every instance.
   */
  private static FinishActitiyListener listener;

  private boolean isPaySuccess = false;

  public static void setFinishActitiyListener(FinishActitiyListener finishActitiyListener) {
    listener = finishActitiyListener;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.pay_result);

    iv_image = (ImageView) findViewById(R.id.iv_image);
    tv_pay_status = (TextView) findViewById(R.id.tv_pay_status);
    tv_price = (TextView) findViewById(R.id.tv_price);

    // finish() is called before the listener is notified; finish() only marks the Activity to
    // close.
    findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (isPaySuccess) {
          finish();
          listener.finishActitiy("1");
        } else {
          finish();
        }
      }
    });

    tv_price.setText("¥" + Cache.payPrice);

    // Created here rather than taken from App, and registered with PayCommonUtil.APPID.
    api = WXAPIFactory.createWXAPI(App.getInstance(), PayCommonUtil.APPID);

    api.handleIntent(getIntent(), this);
  }

  /**
   * setIntent keeps getIntent in step with the newest pay result intent.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    api.handleIntent(intent, this);
  }

  @Override public void onReq(BaseReq baseReq) {

  }

  @Override public void onResp(BaseResp resp) {
    XLog.d("onPayFinish, errCode = " + resp.errCode + "==>" + resp.errStr + "getType()" + resp.getType());
    XLog.d(resp.toString());

    if (resp.errCode == -1) {
      isPaySuccess = false;
      iv_image.setImageResource(R.mipmap.ic_error);
      tv_pay_status.setText("支付失败！");
    }

    if (resp.errCode == -2) {
      isPaySuccess = false;
      iv_image.setImageResource(R.mipmap.ic_error);
      tv_pay_status.setText("支付失败！用户取消支付");
    }

    // Replaces the text set in onCreate, this time without the currency sign.
    tv_price.setText("" + Cache.payPrice);

    // For example, errCode -2 shows the cancel text, leaves isPaySuccess false and skips the order
    // update. Codes other than 0, -1 and -2 leave the image and status text unchanged.
    String status = resp.errCode == 0 ? "20" : "10";

    if (resp.errCode == 0) {
      isPaySuccess = true;
      OrderUtil.updateOrder(status, "wechat");
    } else {
      isPaySuccess = false;
    }
  }

  public interface FinishActitiyListener {
    void finishActitiy(String msg);
  }
}
