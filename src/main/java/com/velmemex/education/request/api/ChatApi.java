/*
 * Declares three Retrofit POST calls that each send a UserIdForm body and return an XResponse
 * stream, all through the shared API proxy built by RetrofitManager.
 */
package com.velmemex.education.request.api;

import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.vo.UserIdForm;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ChatApi {

    ChatApi API = RetrofitManager.create(ChatApi.class);

    @POST("rongyunTeacherArr")
    Observable<XResponse> getToken(@Body UserIdForm body);

    @POST("rongyunReceptionNum")
    Observable<XResponse> reception(@Body UserIdForm body);

    @POST("updateRyToken")
    Observable<XResponse> update(@Body UserIdForm body);
}
