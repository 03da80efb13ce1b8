/*
 * Wraps the app's account HTTP calls: login by phone and password or by wx, registration, password
 * reset, SMS codes, banners, profile updates and push registration, plus a generic request helper.
 * Each call builds a RequestVo on Constant.API_SERVER_URL, posts it asynchronously through OKhttp,
 * and reports back through an MCallback, passing null on any failure. Login results go into the
 * static Cache fields and PreferenceManager, so autoLogin can replay the stored credentials later.
 * Login progress is kept in two static fields and announced by a local broadcast, which logout
 * also sends, so screens can follow the login state without holding a callback.
 */
package com.velmemex.education.common.api;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmemex.education.App;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.questions.modle.Major;
import com.velmemex.education.app.user.activity.vo.WxLoginUserVo;
import com.velmemex.education.common.AppManager;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.utils.Cleaner;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.MToast;
import com.velmemex.education.utils.OKhttp;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.vo.BaseVo;
import com.velmemex.education.vo.LoginUserVo;
import com.velmemex.education.vo.RegisterPushVo;
import com.velmemex.education.vo.RegisterUserVo;
import com.velmemex.education.vo.RequestVo;
import com.velmemex.education.vo.SendSmsVo;
import com.velmemex.education.vo.UpdateUser;
import com.velmemex.education.vo.response.HeadMasterInfo;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.ResponseVo;
import com.velmemex.education.vo.response.User;
import com.velmemex.education.vo.response.UserCert;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class API {
    /**
     * Toast text shown when a request cannot reach the server.
     */
    private final static String requestFail = "请求失败！";

    private final String TAG = getClass().getSimpleName();

    /**
     * Action of the local broadcast sent on every login state change. Its int extras "state" and
     * "type" carry the same values as _loginState and _loginType.
     */
    public final static String AUTO_LOGIN_STATE_ACTION = "com.talsalin.autoLoginStateAction";

    /**
     * 自动登陆
     */
    public static void autoLogin() {
        // Stored phone and password take priority. Wx credentials are only tried when either of
        // these is empty. If neither set is complete, nothing is sent and the login state is left
        // as it was.
        String name = PreferenceManager.getInstance().getString("user_name");
        String psw = PreferenceManager.getInstance().getString("psw_m5");
        if(! TextUtils.isEmpty(name) && !TextUtils.isEmpty(psw)){
            LoginUserVo loginUserVo = new LoginUserVo();
            loginUserVo.setPassword(psw);
            loginUserVo.setPhone(name);
            Login1(loginUserVo, null);
        } else {
            String openId = PreferenceManager.getInstance().getString("KEY_WX_OPENTID");
            String nickName = PreferenceManager.getInstance().getString("KEY_WX_NICK_NAME");
            String remark = PreferenceManager.getInstance().getString("KEY_WX_REMARK");
            String avatar = PreferenceManager.getInstance().getString("KEY_WX_AVATAR");
            // Avatar and remark may be empty; only openId and nickName are required to attempt the
            // wx login.
            if(! TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickName)){
                WxLoginUserVo wxLoginUserVo = new WxLoginUserVo();
                wxLoginUserVo.setAvatar(avatar);
                wxLoginUserVo.setNickname(nickName);
                wxLoginUserVo.setOpenid(openId);
                wxLoginUserVo.setRemark(remark);
                //发送登录请求
                WxLogin(wxLoginUserVo);
            }

        }
    }

    /**
     * Reads the id saved by a successful login or registration. It is empty until one of those has
     * run.
     */
    public static String getUserId() {
        return PreferenceManager.getInstance().getString("user_id");
    }


    /**
     * Phone-and-password login. It announces state 1 with type 1 before the request leaves. A
     * network failure toasts, passes null to the callback and announces -1. Any response body is
     * handed to doLogin1 with loginType 0, which checks the code and stores the result.
     */
    public static void Login1(final LoginUserVo loginUserVo, final MCallback<ResponseT<User<UserCert, HeadMasterInfo, Major>>> callback) {
        sendAutoLoginState(1, 1);
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "appLogin", loginUserVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (callback != null) {
                    callback.callback(null);
                }
                sendAutoLoginState(-1, 1);

            }

            @Override
            public void onResponse(String response) {
                // loginType 0 makes doLogin1 save the phone and password, so the next autoLogin
                // can reuse them.
                doLogin1(response, callback, loginUserVo, 0, null);
            }
        });
    }

    /**
     * 处理登录返回
     * @param response
     * @param handler
     * @param loginUserVo
     * @param loginType 0-账号登录, 1-wx登录
     * @param wxLoginUserVo loginType=0时, loginUserVo中有值; loginType=1时, wxLoginUserVo中有值
     */
    private static void doLogin1(String response, MCallback<ResponseT<User<UserCert, HeadMasterInfo, Major>>> handler, LoginUserVo loginUserVo, int loginType, WxLoginUserVo wxLoginUserVo){
        // Shared by both login paths. The body is read twice: org.json for the code and the raw
        // level arrays, and Gson for the typed user. Any parse error lands in the catch, including
        // a missing "code", a non-integer code, or a missing "levelid" or "vipLevel" array, and is
        // reported like a server rejection.
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = (int) jsonObject.get("code");
            JSONObject dataobj = jsonObject.optJSONObject("data");
            // Only 200 counts as success here. Any other code shows the server's msg and announces
            // state -1.
            if (code == 200) {
                ResponseT<User<UserCert, HeadMasterInfo, Major>> resp = gson.fromJson(response, new TypeToken<ResponseT<User<UserCert, HeadMasterInfo, Major>>>(){}.getType());
                // The static Cache fields are filled before the callback runs, so the callback can
                // already read Cache.user and Cache.USER_ID.
                Cache.user = resp.data;
                Cache.USER_ID = resp.data.getUserId();
                Cache.USER_PHONE = resp.data.getPhone();
                //保存levelid
                JSONArray i1 = dataobj.getJSONArray("levelid");
                int lenth = i1.length();
                String n = "";
                for (int i = 0; i < lenth; i++) {
                    n = n + (i1.get(i)) + ",";
                }
                // Joins the array into a comma list. For [3,5] the loop builds "3,5," and this
                // trims it to "3,5". For an empty array n is "", and Math.max keeps the end index
                // at 0 instead of -1, so "" is stored.
                n = n.substring(0, Math.max(n.length()-1, 0));
                PreferenceManager.getInstance().setString("levelid", n);
                //保存vipLevelid
                JSONArray i2 = dataobj.getJSONArray("vipLevel");
                String vipLevel = "";
                for (int i = 0; i < i2.length(); i++) {
                    vipLevel = vipLevel + (i2.get(i)) + ",";
                }
                // Same trimming as levelid. For example ["a"] becomes "a," and then "a".
                vipLevel = vipLevel.substring(0, Math.max(vipLevel.length()-1, 0));
                PreferenceManager.getInstance().setString("vipLevel", vipLevel);
                if (handler != null) {
                    handler.callback(resp);
                }
                // loginType is 0 or 1 here, but the broadcast type is 1 for account and 2 for wx,
                // hence the +1.
                sendAutoLoginState(2, loginType + 1);
                // Each branch saves only its own credentials, and both save user_id and the grade
                // id. For loginType 0, loginUserVo must be non-null; for 1, wxLoginUserVo must be
                // non-null.
                if(loginType == 0){
                    PreferenceManager.getInstance().setString("user_name", loginUserVo.getPhone());
                    PreferenceManager.getInstance().setString("psw_m5", loginUserVo.getPassword());
                    PreferenceManager.getInstance().setString("user_id", Cache.USER_ID);
                    PreferenceManager.getInstance().setString("KEY_USER_GRADEID", Cache.user.getGradeId());
                } else{
                    PreferenceManager.getInstance().setString("KEY_WX_OPENTID", wxLoginUserVo.openid);
                    PreferenceManager.getInstance().setString("KEY_WX_NICK_NAME", wxLoginUserVo.nickname);
                    PreferenceManager.getInstance().setString("KEY_WX_AVATAR", wxLoginUserVo.avatar);
                    PreferenceManager.getInstance().setString("KEY_WX_REMARK", wxLoginUserVo.remark);
                    PreferenceManager.getInstance().setString("user_id", Cache.USER_ID);
                    PreferenceManager.getInstance().setString("KEY_USER_GRADEID", Cache.user.getGradeId());
                }
            } else {
                MToast.t(jsonObject.optString("msg"));
                if (handler != null) {
                    handler.callback(null);
                }
                sendAutoLoginState(-1, loginType + 1);
            }
        } catch (Exception e) {
            XLog.e(e);
            if (handler != null) {
                handler.callback(null);
            }
            // A failure at any step before or after the callback ends here. The callback receives
            // null and state -1 is announced.
            sendAutoLoginState(-1, loginType + 1);
        }
    }

    /**
     * Wx login. It announces state 1 with type 2, then passes the response to doLogin1 with no
     * callback. Callers learn the outcome only through the AUTO_LOGIN_STATE_ACTION broadcast.
     */
    public static void WxLogin(final WxLoginUserVo wxLoginUserVo) {
        sendAutoLoginState(1, 2);
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "wechatLogin", wxLoginUserVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                sendAutoLoginState(-1, 2);
            }

            @Override
            public void onResponse(String response) {
                // This toast appears for every response that arrives, before doLogin1 has checked
                // the code.
                MToast.t("登录成功, 正在获取账号信息...");
                API.doLogin1(response, null, null, 1, wxLoginUserVo);
            }
        });

    }



    // -1失败/未登录; 1-请求中; 2-登陆
    private static int _loginState = -1;
    // 登陆类型; 1-账号, 2-微信
    private static int _loginType = 1;
    /**
     * Both values live only in memory. After a process restart they read -1 and 1 until a login
     * call or logout changes them.
     */
    public static int getAutoLoginState(){
        return _loginState;
    }
    public static int getAutoLoginType(){
        return _loginType;
    }
    /**
     * Both fields are set before broadcasting, so a receiver that calls getAutoLoginState sees the
     * new value. The App instance is the context, so this works without an Activity.
     */
    private static void sendAutoLoginState(int state, int loginType){
        _loginState = state;
        _loginType = loginType;
        Intent intent = new Intent(AUTO_LOGIN_STATE_ACTION);
        intent.putExtra("state", state);
        intent.putExtra("type", loginType);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
    }


    /**
     * On code 200 it stores the same user, phone, password and user_id as an account login and
     * announces state 2 with type 1. It does not save levelid, vipLevel or the grade id. Other
     * codes toast msg and pass null. Registration announces no state 1 or -1.
     */
    public static void appRegister(final RegisterUserVo registerUserVo, final MCallback<ResponseT<User<UserCert, HeadMasterInfo, Major>>> handler) {
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "appRegister", registerUserVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (handler != null) {
                    handler.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    // Gson parses the whole body straight into the typed response. Malformed JSON
                    // throws into the catch, which returns null.
                    ResponseT<User<UserCert, HeadMasterInfo, Major>> res = gson.fromJson(response, new TypeToken<ResponseT<User<UserCert, HeadMasterInfo, Major>>>(){}.getType());
                    if (res.code == 200) {
                        Cache.user = res.data;
                        Cache.USER_ID = res.data.getUserId();
                        Cache.USER_PHONE = res.data.getPhone();
                        PreferenceManager.getInstance().setString("user_name", registerUserVo.getPhone());
                        PreferenceManager.getInstance().setString("psw_m5", registerUserVo.getPassword());
                        PreferenceManager.getInstance().setString("user_id", Cache.USER_ID);
                        sendAutoLoginState(2, 1);
                        if (handler != null) {
                            handler.callback(res);
                        }
                    } else {
                        MToast.t(res.msg);
                        if (handler != null) {
                            handler.callback(null);
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                    if (handler != null) {
                        handler.callback(null);
                    }
                }
            }
        });
    }

    /**
     * On code 200 the callback receives the raw response body rather than a parsed object.
     * Failures toast and pass null.
     */
    public static void forgotPassword(final RegisterUserVo registerUserVo, final MCallback<String> callback) {
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "forgotPassword", registerUserVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    // The raw ResponseT class is used only to read code and msg; the data part is
                    // not needed here.
                    ResponseT res = gson.fromJson(response, ResponseT.class);
                    if (res.code == 200) {
                        if (callback != null) {
                            callback.callback(response);
                        }
                    } else {
                        MToast.t(res.msg);
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Same pattern as forgotPassword: the raw body on code 200, null otherwise, with the server's
     * msg toasted.
     */
    public static void getSmsCode(final SendSmsVo smsVo, final MCallback<String> callback) {
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "getSmsCode", smsVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    ResponseT res = gson.fromJson(response, ResponseT.class);
                    if (res.code == 200) {
                        callback.callback(response);
                    } else {
                        MToast.t(res.msg);
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Posts an empty BaseVo, since banners need no input. The raw body goes to the callback on
     * code 200.
     */
    public static void getAdBanner(final MCallback<String> callback) {
        final BaseVo baseVo = new BaseVo();
        RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + "getAdBanner", baseVo);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    ResponseT res = gson.fromJson(response, ResponseT.class);
                    if (res.code == 200) {
                        callback.callback(response);
                    } else {
                        MToast.t(res.msg);
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }
                } catch (Exception e) {
                    XLog.e(e);
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Generic POST to a path relative to API_SERVER_URL. Unlike the calls above, codes 200 and 0
     * both count as success, and failures show no toast. The request and response are logged, and
     * callers get the raw body or null and must show their own errors.
     */
    public static void request(String api, Object params, final MCallback<String> callback) {
        final RequestVo req = new RequestVo<>(Constant.API_SERVER_URL + api, params);
        OKhttp.newInstance().asyncPost(req.uri, req.params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                // getClass() here is the anonymous callback class, so log tags name that class
                // rather than API.
                XLog.e(getClass().getSimpleName(), req);
                e.printStackTrace();
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                XLog.d(getClass().getSimpleName(), req.toString());
                XLog.d(getClass().getSimpleName(), response);
                try {
                    ResponseVo responseVo = RetrofitManager.getGson().fromJson(response, ResponseVo.class);
                    if (responseVo.code == 200 || responseVo.code == 0) {
                        callback.callback(response);
                    } else {
                        if (callback != null) {
                            callback.callback(null);
                        }
                    }

                } catch (Exception e) {
                    XLog.e(e);
                    if (callback != null) {
                        callback.callback(null);
                    }
                }
            }
        });
    }

    /**
     * Turns request's raw body into 1 on code 200 and -1 otherwise, with a toast each time.
     * Because request also passes code 0 through, a 0 reply reaches the else branch and yields -1.
     */
    public static void updateUser(UpdateUser updateUser, final MCallback<Integer> callback) {
        request("updateUser", updateUser, new MCallback<String>() {
            @Override
            public void callback(String response) {
                if (response != null) {
                    ResponseVo responseVo = new Gson().fromJson(response, ResponseVo.class);
                    if (responseVo.code == 200) {
                        MToast.t("更新成功");
                        callback.callback(1);
                    } else {
                        callback.callback(-1);
                        MToast.t(responseVo.msg);
                    }
                } else {
                    callback.callback(-1);
                    MToast.t("请求失败");
                }
            }
        });
    }

    /**
     * The callback gets 1 only on code 200. On a failure or null response only a toast is shown
     * and the callback is not invoked, so callers cannot wait for an error value.
     */
    public static void registerPushclient(RegisterPushVo registerPushVo, final MCallback<Integer> callback) {
        request("registerPushclient", registerPushVo, new MCallback<String>() {
            @Override
            public void callback(String response) {
                if (response != null) {
                    ResponseVo responseVo = new Gson().fromJson(response, ResponseVo.class);
                    if (responseVo.code == 200) {
                        callback.callback(1);
                    } else {
                        MToast.t(responseVo.msg);
                    }
                } else {
                    MToast.t("请求失败");
                }
            }
        });
    }

    /**
     * Writes the JSON that getCacheUser reads back. The login and registration paths in this class
     * set Cache.user without writing "login_user".
     */
    public static void setCacheUser(User user) {
        Gson gson = new Gson();
        PreferenceManager.getInstance().setString("login_user", gson.toJson(user));
    }

    /**
     * Lazily restores the user from preferences when the in-memory Cache is empty. If nothing is
     * stored, it logs out through the current activity, and since logout clears Cache.user, null
     * is returned.
     */
    public static User getCacheUser() {
        if (Cache.user == null) {
            String cacheUser = PreferenceManager.getInstance().getString("login_user");
            if (!TextUtils.isEmpty(cacheUser)) {
                Gson gson = new Gson();
                // The raw User class is used, so the generic cert, head master and major fields
                // are parsed without their type arguments.
                Cache.user = gson.fromJson(cacheUser, User.class);
            } else {
                API.logout(AppManager.getAppManager().currentActivity());
            }
        }
        return Cache.user;
    }

    public static void logout(Activity activity) {
        // clear() wipes every preference, including the saved credentials, so autoLogin has
        // nothing to replay. The first-time flag is written back right after so it stays false.
        PreferenceManager.getInstance().clear();
        PreferenceManager.getInstance().setBoolean(PreferenceManager.KEY_FIRST_TIME, false);
        Cleaner.clearLoginCache(activity);
        App.getInstance().releaseVod();
        Cache.user = null;
        // LoginActivity is started before the other activities are finished, so the task is never
        // left without a screen.
        activity.startActivity(new Intent(activity, LoginActivity.class));
        Intent intent = new Intent(AUTO_LOGIN_STATE_ACTION);
        // Only the state changes; _loginType keeps the last login's type, and the broadcast
        // carries it unchanged.
        _loginState = -1;
        intent.putExtra("state", -1);
        intent.putExtra("type", _loginType);
        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);
        AppManager.getAppManager().finishOthersActivity(LoginActivity.class, null);

    }


    /**
     * Unlike request, api is used as the full URL with no server prefix, and no response code is
     * checked. Any non-empty body counts as success, while an empty body or a network failure
     * gives the callback null.
     */
    public static void requesTN(String api, Object params, final MCallback<String> callback) {
        OKhttp.newInstance().asyncPost(api, params, new OKhttp.MyCallBack() {
            @Override
            public void onFailure(IOException e) {
                MToast.t(requestFail);
                if (callback != null) {
                    callback.callback(null);
                }
            }

            @Override
            public void onResponse(String response) {
                if(callback!=null && response!=null &&!TextUtils.isEmpty(response)){
                    callback.callback(response);
                } else if (callback != null) {
                    callback.callback(null);
                }
            }
        });
    }

}
