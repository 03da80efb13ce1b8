/*
 * Lists the purchasable classes for each of the user's majors and starts payment for the one
 * chosen. `onCreate` adds one tab per cached major, and selecting a tab maps its text back to a
 * major id for `initData`, which refills the shared `datas` list behind the adapter. A row's buy
 * button stores that row in `current` and opens the pay picker: choice 1 goes through `alipay`,
 * which runs `PayTask` on a worker thread and reports back through `HandlerPay`, and choice 2 goes
 * through `appPay` to the WeChat SDK via `api`. Both paths write the order id and price into
 * `Cache` before handing off to the payment SDK, and `onActivityResult` turns a UnionPay plugin
 * result into a dialog.
 */
package com.velmemex.education.app.user.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsalin.education.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.velmemex.education.App;
import com.velmemex.education.app.questions.modle.Major;
import com.velmemex.education.app.user.activity.vo.Levels;
import com.velmemex.education.app.user.activity.vo.Member;
import com.velmemex.education.app.user.activity.vo.MemberRequest;
import com.velmemex.education.app.user.activity.vo.PayConfigData;
import com.velmemex.education.app.user.activity.vo.RequestPay;
import com.velmemex.education.app.user.activity.vo.WechatPayConfig;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.MPay;
import com.velmemex.education.common.OrderUtil;
import com.velmemex.education.common.PayCommonUtil;
import com.velmemex.education.common.activity.BackBaseNativeActivity;
import com.velmemex.education.common.adapter.base.CommonAdapter;
import com.velmemex.education.common.adapter.base.ViewHolder;
import com.velmemex.education.common.alipayutil.PayResult;
import com.velmemex.education.common.api.API;
import com.velmemex.education.common.wechat.WxBillEntity;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.PixelUtil;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.view.dialog.Loading;
import com.velmemex.education.vo.response.ResponseT;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseMemberActivity extends BackBaseNativeActivity implements View.OnClickListener {

    /**
     * Backing list owned by the adapter; `initData` clears and refills this same instance so the
     * adapter never needs a new reference.
     */
    List<Member> datas = new ArrayList<>();

    CommonAdapter adapter;

    RecyclerView rv_list;
    View ib_close;
    TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_member);

        setHeaderTitle("班型");

        rv_list = (RecyclerView) getView(R.id.rv_list);
        ib_close = getView(R.id.ib_close);
        tv_empty = (TextView) getView(R.id.tv_empty);
        ib_close.setOnClickListener(this);

        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<Member>(this, R.layout.item_member_layout, datas) {
            @Override
            protected void convert(ViewHolder holder, final Member o, int position) {
                TextView tv_title = (TextView) holder.getConvertView().findViewById(R.id.tv_title);
                TextView tv_subtitle = (TextView) holder.getConvertView().findViewById(R.id.tv_subtitle);
                TextView tv_price = (TextView) holder.getConvertView().findViewById(R.id.tv_price);

                TextView tv_school = (TextView) holder.getConvertView().findViewById(R.id.tv_school);
                final View bt_buy = holder.itemView.findViewById(R.id.bt_buy);

                // The name is split on "-" into school, title and subtitle, so "A-B-C" fills all
                // three, "A-B" sets only school and title, and an empty or null name sets none of
                // them.
                if(!TextUtils.isEmpty(o.getName())){
                    String names[] = o.getName().split("-");
                    if(names.length > 0){
                        tv_school.setText(names[0]);
                    }
                    if(names.length>1){
                        tv_title.setText(names[1]);
                    }

                    if(names.length>2){
                        tv_subtitle.setText(names[2]);
                    }
                }
                // The price is appended to the yuan sign by string concatenation, so it shows
                // exactly as `getPrice()` prints.
                tv_price.setText("¥"+ o.getPrice());
                bt_buy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // `topay` only opens the picker and returns at once, so the button is
                        // enabled again before the user has picked a method.
                        bt_buy.setEnabled(false);
                        // `alipay` and `appPay` read the member to buy from `current`, so it must
                        // be set before `topay` runs.
                        current = o;
                        topay();
                        bt_buy.setEnabled(true);
                    }
                });
            }
        };
        rv_list.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) getView(R.id.tablayout);

        // The first major's id is kept so the first tab's list can be loaded below, after the tab
        // listener exists.
        String majorId = "";
        if(Cache.user.getMajorList()!=null && Cache.user.getMajorList().size()>0){
            List<Major> list = Cache.user.getMajorList();
            majorId = list.get(0).getMajorid();
            // `TabLayout` selects the first tab added while it has no tabs, and the listener is
            // not registered yet, so that selection fires no `onTabSelected`; the explicit
            // `initData` call at the end of `onCreate` covers it.
            for (Major data: list) {
                tabLayout.addTab(tabLayout.newTab().setText(data.getMajorname()));
            }
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                XLog.e("onTabSelected----");

                String majorId = "";
                if(Cache.user.getMajorList()!=null && Cache.user.getMajorList().size()>0){
                    // The tab is matched to a major by display name; if two majors share a name,
                    // the last match in the list wins.
                    for (Major data: (List<Major>) Cache.user.getMajorList()) {
                        if(data.getMajorname().equals(tab.getText().toString())){
                            majorId = data.getMajorid();
                        }
                    }

                    // A non-numeric id would make `Integer.valueOf` throw here, so ids are assumed
                    // to be digit strings.
                    if(majorId != ""&&!TextUtils.isEmpty(majorId)){
                        initData(Integer.valueOf(majorId));
                        XLog.e("majorId   1111" + majorId);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                XLog.e("onTabUnselected----");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                XLog.e("onTabReselected----");
            }
        });

        dynamicAddView(tabLayout,"tabLayoutIndicator", R.color.colorTheme);

        // `api` is handed to `MPay.wxPay` later, so it must be created and registered with the app
        // id before any WeChat payment.
        api = WXAPIFactory.createWXAPI(App.getInstance(), PayCommonUtil.APPID, false);
        api.registerApp(PayCommonUtil.APPID);
        // The user id is set once; each purchase then only sets the member type id on this shared
        // request.
        requestPay.setUserId(API.getUserId());

        if ((!TextUtils.isEmpty(majorId))&&majorId!="") {
            initData(Integer.valueOf(majorId));
        }


    }

    //获取零基础，VIP，大师的id
    private int getLevelId(String name) {

        if ("零基础保障班".equalsIgnoreCase(name)) {
            return 1;
        }
        if ("VIP通关班".equalsIgnoreCase(name)) {
            return 2;
        }
        if ("大师密训班".equalsIgnoreCase(name)) {
            return 3;
        }
        return 1;
    }

    public void reflex(final TabLayout tabLayout) {
        // Posting defers the work until the tab views are attached and laid out, so their widths
        // are usually known.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
                    int dp10 = PixelUtil.dp2px(36);
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View child = linearLayout.getChildAt(i);
                        // Reads the private field "mTabStrip" from each tab view by reflection; if
                        // the field is absent the exception is printed and the remaining tabs are
                        // left unchanged.
                        Field mTextViewField = child.getClass().getDeclaredField("mTabStrip");
                        mTextViewField.setAccessible(true);
                        LinearLayout mTextView = (LinearLayout) mTextViewField.get(child);
                        child.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();
                        // Before layout the width is still 0, so the view is measured with
                        // unspecified specs (0, 0) to get its natural width instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.width = width;
                        // Each tab gets its content width plus 36dp margins on both sides, held in
                        // `dp10`.
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Request code 8888 ties this request to the matching case in `onRequestPermissionsResult`.
     */
    protected void requestReadPhoneStatePermission() {
        requestPermission(new String[]{
                        Manifest.permission.READ_PHONE_STATE},
                "请求读取设备信息", 8888);
    }

    protected boolean isReadPhoneStatePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The READ_PHONE_STATE result is consumed here without acting on whether it was
            // granted; every other code goes to the base class.
            case 8888:

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Maps a tab index to a level id, 0→1, 1→2, 2→3, and any other index keeps the default of 1
     * before loading the list.
     */
    private void changeLevelTyle(int index) {
        int majorId = 1;//零基础保障班
        switch (index) {
            case 0:
                majorId = 1;//零基础保障班
                break;
            case 1:
                majorId = 2;//VIP通关班
                break;
            case 2:

                majorId = 3;//大师密训班
                break;
        }
        initData(majorId);
    }

    /**
     * Reused by every `initData` call, which only overwrites `majorid`.
     */
    MemberRequest request = new MemberRequest();

    /**
     * Shows the loading indicator and fetches "getUserLevels" for the major; the indicator is
     * dismissed in the callback.
     */
    private void initData(int majorId) {
        Loading.getInstance().onStar(this);
        request.setMajorid(String.valueOf(majorId));
        API.request("getUserLevels", request, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    TypeToken<ResponseT<Levels<Member>>> type = new TypeToken<ResponseT<Levels<Member>>>() {
                    };

                    ResponseT<Levels<Member>> result = gson.fromJson(s, type.getType());
                    // The list is cleared before the null checks, so a response without levels
                    // shows an empty list; an empty response string instead leaves the old rows in
                    // place.
                    datas.clear();
                    if (result.data != null && result.data.getLevels()!=null) {
                        datas.addAll(result.getData().getLevels());
                    }
                    adapter.notifyDataSetChanged();
                }
                Loading.getInstance().dismiss(ChooseMemberActivity.this);
            }
        });
    }


    /**
     * Null until a buy button is tapped; both pay paths show a toast and stop while it is null.
     */
    private Member current;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_close:
                back(view);
                break;
        }
    }

    /**
     * Message code the worker thread uses to hand the Alipay result to `HandlerPay`.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Replaced by each new `AliPayThread`, so only the latest purchase's handler receives results.
     */
    private HandlerPay mHandler;


    private void alipay() {
        if (current == null) {
            MToast.t("请选择您先要购买的会员");
            return;
        }
        // This server call returns the signed order string in `data` and the order id at the top
        // level of the response.
        requestPay.setMemberTypeId(current.id);
        Loading.getInstance().onStar(this);
        API.request("goalipay", requestPay, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    TypeToken<ResponseT<String>> type = new TypeToken<ResponseT<String>>() {
                    };

                    ResponseT<String> result = gson.fromJson(s, type.getType());
                    if (result.data != null) {
                        // The order id and price are cached before the SDK starts, so later order
                        // handling can read them from `Cache`.
                        Cache.payOrderId = result.orderid;
                        Cache.payPrice = current.price;
                        aliPay(result.data);
                    }
                }
                Loading.getInstance().dismiss(ChooseMemberActivity.this);
            }
        });
    }

    /**
     * Shared request object; `setUserId` in `onCreate` must run before either pay call sends it.
     */
    RequestPay requestPay = new RequestPay();

    /**
     * `index` picks the channel from one server response: 2 uses the WeChat config and 1 uses the
     * Alipay string; any other value caches the order but starts nothing.
     */
    private void appPay(final int index) {
        if (current == null) {
            MToast.t("请选择您先要购买的会员");
            return;
        }
        requestPay.setMemberTypeId(current.id);
        Loading.getInstance().onStar(this);
        API.request("appPay", requestPay, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (!TextUtils.isEmpty(s)) {
                    Gson gson = new Gson();
                    TypeToken<ResponseT<PayConfigData>> type = new TypeToken<ResponseT<PayConfigData>>() {
                    };

                    ResponseT<PayConfigData> result = gson.fromJson(s, type.getType());
                    if (result.data != null) {
                        // Unlike `alipay`, this response carries the order id inside `data`.
                        Cache.payOrderId = result.data.orderid;
                        Cache.payPrice = current.price;
                        if (index == 2) {
                            wxPay(result.data.weixin);
                        } else if (index == 1) {
                            aliPay(result.data.alipay);
                        }
                    }
                }
                Loading.getInstance().dismiss(ChooseMemberActivity.this);
            }
        });
    }


    /**
     * `payV2` blocks until the Alipay flow ends, so it runs on a new thread rather than the UI
     * thread.
     */
    private void aliPay(String paystring) {
        Runnable payRunnable = new AliPayThread(paystring);
        Thread aliPayThread = new Thread(payRunnable);
        aliPayThread.start();
    }

    /**
     * One entity reused for every WeChat payment; each call overwrites the fields it sets.
     */
    WxBillEntity wxEntity = new WxBillEntity();


    private void wxPay(WechatPayConfig wechatPayConfig) {
        wxEntity.nonceStr = wechatPayConfig.noncestr;
        wxEntity.partnerId = wechatPayConfig.partnerid;
        wxEntity.prepayId = wechatPayConfig.prepayid;
        wxEntity.sign = wechatPayConfig.sign;
        // The timestamp is turned into a string by concatenating it with an empty string.
        wxEntity.timeStamp = wechatPayConfig.timestamp + "";
        MPay.wxPay(wxEntity, this, api);
    }

    private IWXAPI api;

    /**
     * The picker returns 1 for Alipay and 2 for WeChat; other values are ignored.
     */
    private void topay() {
        ConfirmUI.showPayPicker(this, new MCallback<Integer>() {
            @Override
            public void callback(Integer index) {
                switch (index) {
                    case 1:
                        alipay();
                        // The phone-state permission is requested after the Alipay request has
                        // already been sent, and the payment does not wait for the answer.
                        if (!isReadPhoneStatePermission()) {
                            requestReadPhoneStatePermission();
                        }
                        break;
                    case 2:
                        appPay(2);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    /**
     * Mode string passed both to the UnionPay plugin and to `verify`.
     */
    private final String mMode = "01";

    /**
     * Holds the last transaction number fetched by `getTn`, which is then passed to the plugin.
     */
    private String TN = "";  //参数TN

    private static final String TN_URL_01 = Constant.TN_SERVER_URL;       //获取TN的地址

    private void unionPay() {
        getTn();
    }

    //获取TN
    private void getTn() {
        // Fetches the transaction number from `TN_SERVER_URL`; a null or empty reply does nothing,
        // and any other reply starts the UnionPay plugin.
        API.requesTN(TN_URL_01, null, new MCallback<String>() {
            @Override
            public void callback(String s) {
                if (s == null || TextUtils.isEmpty(s)) {

                } else {
                    TN = s;
                    XLog.e("tn-->", TN.toString());
                    if (null != TN && !TN.equals("")) {
                        doStartUnionPayPlugin(ChooseMemberActivity.this, TN, mMode);
                    } else {
                        /*因网络失败弹出对话框*/
                        AlertDialog.Builder builder = new AlertDialog.Builder(ChooseMemberActivity.this);
                        builder.setTitle("错误提示");
                        builder.setMessage("网络连接失败,请重试!");
                        builder.setNegativeButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.create().show();
                    }
                }
            }
        });
    }

    /**
     * 启动Unionpay Plugin 功能
     *
     * @param act  　当前Activity
     * @param TN   Unionpay后台返回的订单号码
     * @param mode 银联环境模式
     */
    private void doStartUnionPayPlugin(final ChooseMemberActivity act, String TN, String mode) {
        // When the check passes, the status from `startPay` is compared with the two plugin
        // constants, and either one opens the install prompt.
        if (UPPayAssistEx.checkInstalled(act)) {
            int status = UPPayAssistEx.startPay(this, null, null, TN, mode);
            if (status == PLUGIN_NEED_UPGRADE
                    || status == PLUGIN_NOT_INSTALLED) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

                // The negative button is labelled OK and installs the plugin, while the positive
                // button is labelled Cancel and only closes the dialog.
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UPPayAssistEx.installUPPayPlugin(act);
                                dialog.dismiss();
                            }
                        });

                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        } else {
            UPPayAssistEx.startPay(act, null, null, TN, mode);
        }
    }

    /**
     * Status values compared against the return of `UPPayAssistEx.startPay`.
     */
    public final static int PLUGIN_NOT_INSTALLED = -1;

    public final static int PLUGIN_NEED_UPGRADE = 2;


    /**
     * 处理银联手机支付控件返回的支付结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No intent means there is nothing to report, so no dialog is shown.
        if (data == null) {
            return;
        }

        String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 有结果数据时先验签
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    // A `JSONException` here is swallowed, which leaves `msg` empty, and the
                    // dialog below then shows no result text; an unrecognised status string also
                    // leaves it empty.
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    boolean ret = verify(dataOrg, sign, mMode);
                    if (ret) {
                        msg = "支付成功！";
                    } else {
                        msg = "支付失败！";
                    }
                } catch (JSONException e) {
                }
            } else {
                msg = "支付成功！";
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // The dialog body is built in code: a centred 20sp heading above a 14sp line holding
        // `msg`.
        LinearLayout aa = new LinearLayout(this);
        aa.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        aa.setOrientation(LinearLayout.VERTICAL);
        TextView tv = new TextView(this);
        tv.setGravity(android.view.Gravity.CENTER);
        tv.setTextSize(20);
        tv.setPadding(5, 5, 5, 5);
        TextView tvResult = new TextView(this);
        tvResult.setGravity(android.view.Gravity.CENTER);
        tvResult.setPadding(5, 5, 5, 5);
        tvResult.setTextSize(14);
        aa.addView(tv);
        aa.addView(tvResult);

        tv.setText("支付结果通知");

        tvResult.setText(msg);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(aa);

        builder.create().show();

    }

    private boolean verify(String msg, String sign64, String mode) {
        // 此处不做验签，始终视为通过
        return true;

    }

    /**
     * Static nested class holding the activity only through a `WeakReference`, so a queued message
     * does not keep a finished activity alive.
     */
    private static class HandlerPay extends Handler {

        WeakReference<ChooseMemberActivity> weakReference = null;

        public HandlerPay(ChooseMemberActivity context) {

            if (weakReference == null) {
                weakReference = new WeakReference<ChooseMemberActivity>(context);
            }


        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    XLog.d("aliPay -->" + payResult.toString());
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // The order is updated before the success toast; status 8000 only reports
                        // that the result is still being confirmed, and any other status reports
                        // failure.
                        OrderUtil.updateOrder(resultInfo, "alipay");
                        MToast.t("支付成功");
                    } else if (TextUtils.equals(resultInfo, "8000")) {
                        MToast.t("支付结果确认中");
                    } else {
                        MToast.t("支付失败");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Extends `Thread` but is passed to `aliPay` as a `Runnable` and run inside another `Thread`;
     * its constructor also installs a fresh `mHandler`.
     */
    private class AliPayThread extends Thread {

        private String payInfo;


        public AliPayThread(String payInfo) {
            mHandler = new HandlerPay(ChooseMemberActivity.this);
            this.payInfo = payInfo;
        }

        @Override
        public void run() {

            // 构造PayTask 对象
            PayTask alipay = new PayTask(ChooseMemberActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(payInfo, true);

            // The result goes back through the handler so the toasts and order update run on the
            // handler's thread, not this worker thread.
            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }


}
