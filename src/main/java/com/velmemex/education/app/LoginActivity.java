/*
 * Collects phone, password and SMS code and passes them to the API helpers for login, registration
 * or password reset, or starts a WeChat auth request. Login and registration are sent without a
 * callback. Their outcome arrives as a local broadcast on API.AUTO_LOGIN_STATE_ACTION, which this
 * activity listens for from onCreate until onDestroy. The SMS and reset calls only show a toast
 * when their response is non-null.
 */
package com.velmemex.education.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talsalin.education.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velmemex.education.App;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.activity.BaseNativeActivity;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.vo.LoginUserVo;
import com.velmemex.education.vo.RegisterUserVo;
import com.velmemex.education.vo.SendSmsVo;

/**
 * Sign-in: phone and password, registration and password reset with an SMS code, and WeChat.
 * Every login path reports through API's login-state broadcast; a logged-in state opens MainActivity.
 */
public class LoginActivity extends BaseNativeActivity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private EditText et_code;

    /**
     * Only state 2 is acted on; any other state, including a missing extra read as -1, leaves the
     * user on this screen.
     */
    private final BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // state 2: logged in (account or WeChat)
            if (intent.getIntExtra("state", -1) == 2) {
                // Cache.user has to be set by the time state 2 arrives, because it is stored
                // through API before the activity switches.
                API.setCacheUser(Cache.user);
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                // Finishing removes the login screen, so pressing back from MainActivity does not
                // return to it.
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = getView(R.id.et_phone);
        et_password = getView(R.id.et_password);
        et_code = getView(R.id.et_code);
        // A single listener serves all five buttons, and onClick tells them apart by view id.
        for (int id : new int[]{R.id.bt_login, R.id.bt_code, R.id.bt_register, R.id.bt_forget, R.id.bt_wx}) {
            findViewById(id).setOnClickListener(this);
        }
        // Stays registered for the activity's whole life and is paired with the unregister in
        // onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginStateReceiver,
                new IntentFilter(API.AUTO_LOGIN_STATE_ACTION));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The trimmed phone is read for every button, including WeChat, which does not use it.
        String phone = et_phone.getText().toString().trim();
        if (v.getId() == R.id.bt_wx) {
            SendAuth.Req req = new SendAuth.Req();
            // Asks WeChat for user-info scope; the state value "login" is part of the request.
            req.scope = "snsapi_userinfo";
            req.state = "login";
            // A false return from sendReq shows the install-WeChat toast and nothing else happens.
            if (!App.getInstance().getWxAPI().sendReq(req)) {
                MToast.t("请先安装微信");
            }
        } else if (v.getId() == R.id.bt_code) {
            // Requesting a code needs only the phone, so the password check below does not apply
            // to this button.
            if (TextUtils.isEmpty(phone)) {
                MToast.t("请输入手机号");
                return;
            }
            SendSmsVo sms = new SendSmsVo();
            sms.setPhone(phone);
            API.getSmsCode(sms, response -> {
                if (response != null) {
                    MToast.t("验证码已发送");
                }
            });
        } else if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(et_password.getText())) {
            // Login, register and reset all need both phone and password; if either is empty, this
            // toast shows and nothing is sent.
            MToast.t("请输入手机号和密码");
        } else if (v.getId() == R.id.bt_login) {
            LoginUserVo user = new LoginUserVo();
            user.setPhone(phone);
            // The typed password goes through MUtils.getPassword before it is placed in the
            // request, just as for register and reset below.
            user.setPassword(MUtils.getPassword(et_password.getText().toString()));
            // No callback is given, so the result reaches this screen only through the login-state
            // receiver.
            API.Login1(user, null);
        } else {
            // This branch handles register and forget-password; both send the same RegisterUserVo,
            // which includes the unchecked SMS code.
            RegisterUserVo user = new RegisterUserVo();
            user.setPhone(phone);
            user.setPassword(MUtils.getPassword(et_password.getText().toString()));
            user.setCode(et_code.getText().toString().trim());
            if (v.getId() == R.id.bt_register) {
                API.appRegister(user, null);
            } else {
                // A successful reset only shows a toast, and the user then logs in with the new
                // password.
                API.forgotPassword(user, response -> {
                    if (response != null) {
                        MToast.t("密码已重置，请登录");
                    }
                });
            }
        }
    }
}
