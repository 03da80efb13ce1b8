/*
 * Declares login, WeChat login and user-info update calls on the shared USER_API proxy. appLogin
 * is declared twice: one overload posts a Map as a JSON body, and the other posts phone and
 * password as form fields. Callers choose the request encoding by which overload they call.
 */
package com.velmemex.education.request.api;

import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserApi {

    UserApi USER_API = RetrofitManager.create(UserApi.class);


    /**
     * 登录
     */
    @Headers("Content-Type:application/json")
    @POST("appLogin")
    Observable<XResponse> login(@Body Map<String, String> body);
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("appLogin")
    Observable<XResponse> login(@Field("phone") String phone, @Field("password") String password);

    /**
     * 微信登录
     */
    @Headers("Content-Type:application/json")
    @POST("wechatLogin")
    Observable<XResponse> wxLogin(@Body Map<String, String> body);

    /**
     * 更新用户信息
     */
    @Headers("Content-Type:application/json")
    @POST("getUserInformation")
    Observable<XResponse> updateUserInfo(@Body Map<String, String> body);
}
