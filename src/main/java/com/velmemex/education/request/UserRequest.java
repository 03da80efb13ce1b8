/*
 * Handles account calls: login by phone and password, wxLogin by openid and profile fields, and
 * following or unfollowing another user. Both login calls send verNum "100". On code 200 they
 * decode data into User.UserFixed with a new Gson. On any other code they pass the reply's full
 * toString to onFail. follow reads the current user from Cache.user and judges failure by a
 * missing data object rather than by the code.
 */
package com.velmemex.education.request;

import com.google.gson.Gson;
import com.velmemex.education.common.Cache;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.AllApi;
import com.velmemex.education.request.api.UserApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.vo.response.User;

import java.util.HashMap;
import java.util.Map;

public class UserRequest {
    public static void login(String phoneNum, String password, ResponseListener<User.UserFixed> listener) {
        // Double-brace initialisation builds an anonymous HashMap subclass; these three keys are
        // the whole parameter set for login.
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("password", password);
                put("phone", phoneNum);
                put("verNum", "100");
            }
        };
        UserApi.USER_API.login(params)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            // A fresh Gson is used here rather than RetrofitManager.getGson, so
                            // settings on that shared instance do not apply to this decode.
                            User.UserFixed userFiexd = new Gson().fromJson(xResponse.getData(), User.UserFixed.class);
                            listener.onSuccess(userFiexd);
                        } else {
                            // onFail receives text such as XResponse{code=..., msg='...',
                            // data=..., datas=...}, not just msg.
                            listener.onFail(xResponse.toString());
                        }
                    }
                });
    }

    public static void wxLogin(String avatar, String nickname, String openid, String remark, ResponseListener<User.UserFixed> listener) {
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("avatar", avatar);
                put("nickname", nickname);
                put("openid", openid);
                put("remark", remark);
                put("verNum", "100");
            }
        };
        // Reply handling matches login: UserFixed on code 200, the reply's full toString
        // otherwise.
        UserApi.USER_API.wxLogin(params)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        if (xResponse.isSuccess()) {
                            User.UserFixed userFiexd = new Gson().fromJson(xResponse.getData(), User.UserFixed.class);
                            listener.onSuccess(userFiexd);
                        } else {
                            listener.onFail(xResponse.toString());
                        }
                    }
                });
    }

    /**
     * 关注或取消关注用户
     */
    public static void follow(String coverUserId, boolean isFollow, ResponseListener<String> listener) {
        Map<String, String> params = new HashMap<>(3);
        params.put("userId", Cache.user.getUserId());
        params.put("coverUserId", coverUserId);
        // This is the reverse of like's flags: following sends "0" and unfollowing sends "1".
        params.put("type", isFollow ? "0" : "1");
        AllApi.ALL_API.followUser(params)
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>(listener) {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        // Success depends on whether data is present, not on isSuccess, so a
                        // code-200 reply with no data still fails with the fixed message.
                        if (xResponse.getData() == null) {
                            listener.onFail("失败");
                            return;
                        }
                        // The text passed on is data.msg, not the reply's top-level msg.
                        listener.onSuccess(xResponse.getData().get("msg").getAsString());
                    }
                });
    }
}
