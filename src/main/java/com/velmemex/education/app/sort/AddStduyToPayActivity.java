/*
 * Runs the order confirmation screen for a course. It shows product details passed in the
 * launching intent, then pays through WeChat or Alipay, depending on which single radio button is
 * checked. Each payment path first asks the server for order data, caches the order id and the
 * confirmed price in Cache, and then hands off to the payment SDK. Alipay results come back on a
 * worker thread into HandlerPay, which posts its UI work, while WXPayEntryActivity reports back
 * through finishActitiy. isStudy records a finished purchase: it blocks a second submit and makes
 * back return result code 100 with study=1.
 */
package com.velmemex.education.app.sort;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.talsalin.education.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velmemex.education.App;
import com.velmemex.education.app.user.activity.vo.PayConfigData;
import com.velmemex.education.app.user.activity.vo.WechatPayConfig;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.MPay;
import com.velmemex.education.common.OrderUtil;
import com.velmemex.education.common.PayCommonUtil;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.alipayutil.PayResult;
import com.velmemex.education.common.api.API;
import com.velmemex.education.common.wechat.WxBillEntity;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.glide.GlideRoundTransform;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.response.ResponseT;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 此页面为确认订单
 */
public class AddStduyToPayActivity extends BackBaseNativeActivity implements WXPayEntryActivity.FinishActitiyListener {

    private RadioButton rb_weixin_pay;
    private RadioButton rb_alipay;
    private Button submit_order;
    private Activity context;
    private Intent intent;
    private String productId;
    private TextView header_title;
    /**
     * The what code of the Alipay result message; HandlerPay ignores any other code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI api;

    /**
     * Reused for every WeChat payment; wxPay overwrites its fields before each call.
     */
    WxBillEntity wxEntity = new WxBillEntity();
    private TextView tv_class_type;
    private ImageView iv_avatar;
    private TextView tv_class_name;
    private TextView tv_now_price;
    private TextView tv_price;
    private TextView tv_youhui_price;
    private TextView tv_comfrim_price;
    /**
     * Created together with the activity, so it is bound to the main thread's looper and can post
     * UI work from the pay thread.
     */
    private HandlerPay mHandlerPay = new HandlerPay(this);
    /**
     * The payment success dialog, kept in a field so its button listeners can dismiss it.
     */
    Dialog dialog = null;
    /**
     * Set to "1" once a purchase is known to be done; any other value, including the starting
     * "-1", means not yet bought.
     */
    private String isStudy = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_comfir_layout);
        // Registered through a static setter, so WXPayEntryActivity can report purchase state back
        // to this screen through finishActitiy.
        WXPayEntryActivity.setFinishActitiyListener(this);
        api = WXAPIFactory.createWXAPI(App.getInstance(), PayCommonUtil.APPID, false);
        // Registration happens once per creation, before any payment uses api.
        api.registerApp(PayCommonUtil.APPID);
        context = this;
        // The launching intent, read by initView; this field is replaced later when the orders
        // screen is opened.
        intent = getIntent();
        initView();
    }

    /**
     * 初始化页面元素
     */
    private void initView() {
        header_title = (TextView) getView(R.id.header_title);
        header_title.setText("确认订单");
        tv_class_type = (TextView) getView(R.id.tv_class_type);
        iv_avatar = (ImageView) getView(R.id.iv_avatar);
        tv_class_name = (TextView) getView(R.id.tv_class_name);
        tv_now_price = (TextView) getView(R.id.tv_now_price);
        tv_price = (TextView) getView(R.id.tv_price);
        tv_youhui_price = (TextView) getView(R.id.tv_youhui_price);
        tv_comfrim_price = (TextView) getView(R.id.tv_comfrim_price);
        rb_weixin_pay = (RadioButton) getView(R.id.rb_weixin_pay);
        rb_alipay = (RadioButton) getView(R.id.rb_alipay);
        submit_order = (Button) getView(R.id.submit_order);
        tv_class_type.setText("商业课程");

        productId = intent.getStringExtra("productId");
        tv_class_name.setText(intent.getStringExtra("productName"));
        tv_now_price.setText(intent.getStringExtra("Price") + " ￥");
        tv_youhui_price.setText(intent.getStringExtra("discountPrice") + " ￥");
        // Kept as bare text because both payment paths parse it with Float.valueOf, and a currency
        // suffix here would make that parse fail.
        tv_comfrim_price.setText(intent.getStringExtra("discountPrice"));

        // The thumbnail loads only when the extra is non-empty; otherwise the view keeps its
        // layout default.
        if (!TextUtils.isEmpty(intent.getStringExtra("productThumb"))) {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.d_act)
                    .centerCrop()
                    .error(R.drawable.display_error)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new GlideRoundTransform(context.getApplicationContext(), 8));
            Glide.with(context.getApplicationContext())
                    .load(intent.getStringExtra("productThumb"))
                    .apply(options)
                    .into(iv_avatar);
        }

        submit_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A finished purchase blocks any new payment.
                if ("1".equals(isStudy)){
                    MToast.t("此课程已经购买");
                }else if (rb_alipay.isChecked() && !rb_weixin_pay.isChecked()) {
                    MToast.t("支付宝支付");
                    //支付宝支付
                    alipay();
                } else if (rb_weixin_pay.isChecked() && !rb_alipay.isChecked()) {
                    //微信支付
                    MToast.t("微信支付");
                    weixinPay();
                } else {
                    MToast.t("请选择支付方式");
                }
            }
        });
    }

    /**
     * 微信支付
     */
    private void weixinPay() {
        Map map = new HashMap<>();
        map.put("productId",productId);
        // Cache.user must already be set, because it is dereferenced without a check.
        map.put("userId", Cache.user.getUserId());
        // Loading is dismissed in the callback on every path, including null json and parse
        // errors.
        Loading.getInstance().onStar(this);
        API.request("goWechatPayCourse", map,new MCallback<String>() {
            @Override
            public void callback(String json) {
                if(json!=null){
                    try{
                        ResponseT<PayConfigData> response = new Gson().fromJson(json, new TypeToken<ResponseT<PayConfigData>>() {
                        }.getType());
                        // With null data nothing is cached and no payment starts, though the
                        // loading indicator still closes.
                        if(response.data != null){
                            Cache.payOrderId = response.data.orderid;
                            // The discountPrice extra shown on screen becomes the cached price:
                            // "99.5" gives 99.5f. An empty or non-numeric text throws
                            // NumberFormatException, which is caught below, so wxPay is skipped.
                            Cache.payPrice = Float.valueOf(tv_comfrim_price.getText().toString());
                            wxPay(response.data.weixin);
                        }

                    }catch (Exception e){
                        XLog.e(e);
                    }
                }
                Loading.getInstance().dismiss(AddStduyToPayActivity.this);
            }
        });
    }

    /**
     * 微信支付
     */
    private void wxPay(WechatPayConfig weixin) {
        wxEntity.nonceStr = weixin.noncestr;
        wxEntity.partnerId = weixin.partnerid;
        wxEntity.prepayId = weixin.prepayid;
        wxEntity.sign= weixin.sign;
        // The numeric timestamp is turned into text by string concatenation.
        wxEntity.timeStamp=weixin.timestamp+"";
        MPay.wxPay(wxEntity, this, api);
    }

    /**
     * 支付宝支付
     */
    private void alipay() {
        Map map = new HashMap<>();
        map.put("productId",productId);
        map.put("userId", Cache.user.getUserId());
        Loading.getInstance().onStar(this);
        //请求支付宝订单信息
        API.request("goAlipayPayCourse", map, new MCallback<String>() {
            @Override
            public void callback(String json) {
                if(json!=null){
                    try{
                        ResponseT<String> response = new Gson().fromJson(json, new TypeToken<ResponseT<String>>() {
                        }.getType());
                        if(response.data != null){
                            //存储orderid
                            Cache.payOrderId=response.orderid;
                            //存储支付价格
                            Cache.payPrice = Float.valueOf(tv_comfrim_price.getText().toString());
                            if(response.data!=null){
                                // The data string goes unchanged to Pay as the order info for the
                                // Alipay SDK.
                                Pay(response.data);
                            }
                        }
                    }catch (Exception e){
                        XLog.e(e);
                    }
                }
                Loading.getInstance().dismiss(AddStduyToPayActivity.this);
            }
        });
    }

    /**
     * 支付宝支付，使用服务器返回的订单信息
     */
    private void Pay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(AddStduyToPayActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                // payV2 blocks until the payment flow returns, so this whole body runs on its own
                // thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // handleMessage is called directly, so it runs on this pay thread and not through
                // the handler's queue; that is why the UI work inside it is posted.
                mHandlerPay.handleMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Static and holding only a weak reference, so the handler does not itself keep the activity
     * reachable.
     */
    private static class HandlerPay extends Handler {
        WeakReference<AddStduyToPayActivity> weakReference = null;

        public HandlerPay(AddStduyToPayActivity activity) {
            if (weakReference == null) {
                weakReference = new WeakReference<>(activity);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((HashMap<String, String>) msg.obj);
                XLog.d("aliPay -->" + payResult.toString());
                String resultStatus = payResult.getResultStatus();
                XLog.e("resultStatus---" + resultStatus);
                // "9000" is handled as success: the order is updated with the source alipay, and
                // the success toast and dialog are posted to the main thread.
                if (TextUtils.equals(resultStatus, "9000")) {
                      OrderUtil.updateOrder(resultStatus,"alipay");
                    XLog.e("resultStatus--11111-" + resultStatus);
                    weakReference.get().mHandlerPay.post(new Runnable() {
                        @Override
                        public void run() {
                            MToast.t("支付成功");
                            weakReference.get().showPaySuceesfulDialog();
                        }
                    });
                } else {
                    // "8000" only shows a pending toast and changes no state; every other status
                    // is posted as a failure.
                    if (TextUtils.equals(resultStatus, "8000")) {
                        MToast.t("支付结果确认中");
                    } else {
                        weakReference.get().mHandlerPay.post(new Runnable() {
                            @Override
                            public void run() {
                                MToast.t("支付失败");
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void finishActitiy(String isStudy) {
        // Only "1" is stored, so once a purchase is recorded, later calls never clear it.
        if ("1".equals(isStudy)) {
            this.isStudy = isStudy;
        }
    }

    /**
     * 支付确认窗口
     */
    private void showPaySuceesfulDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.pay_successful_dialog, null);
        TextView tv_cancel_order = (TextView) view.findViewById(R.id.tv_cancel_order);
        TextView tv_goto_order = (TextView) view.findViewById(R.id.tv_goto_order);
        tv_cancel_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel hands result code 100 with study=1 to the caller and then leaves through
                // back.
                dialog.dismiss();
                Intent data = new Intent();
                data.putExtra("study", "1");
                setResult(100, data);
                back(v);
            }
        });

        tv_goto_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the purchase here means a later back still reports study=1 and submit
                // stays blocked.
                isStudy = "1";
                dialog.dismiss();
                //启动我的订单Activity
                intent = new Intent(AddStduyToPayActivity.this, MyOrderActivity.class);
                startActivity(intent);
            }
        });

        builder.setView(view);
        dialog = builder.create();
        // Only touches outside are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void back(View v) {
        // Setting the result before super.back lets the caller receive study=1 when this screen
        // closes.
        if ("1".equals(isStudy)){
            Intent data = new Intent();
            data.putExtra("study", "1");
            setResult(100, data);
        }
        super.back(v);
    }
}
