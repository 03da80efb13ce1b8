/*
 * Declares the Retrofit calls for feedback listing and submission, image upload and questionnaire
 * answers, all on the shared APP_API proxy. Feedback is added through a GET, with every field,
 * including the image reference, sent as a query parameter.
 */
package com.velmemex.education.request.api;

import com.google.gson.JsonObject;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.vo.UpLoadImageForm;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppApi {

    AppApi APP_API = RetrofitManager.create(AppApi.class);

    /**
     * 反馈列表
     */
    @GET("complaintList")
    Observable<XResponse> getMyFeedBack(@Query("page") String page, @Query("userid") String userid);

    /**
     * 添加反馈
     */
    @GET("userComplaint")
    Observable<XResponse> addFeedBack(@Query("userId") String userid, @Query("content") String content, @Query("content_img") String contentimg, @Query("type") String type);

    /**
     * 上传图片
     */
    @POST("fileUpload")
    Observable<XResponse> uploadImg(@Body UpLoadImageForm body);

    /**
     * This sends an already-serialized String with an explicit JSON content type and gets back a
     * Gson JsonObject. It posts to the same path as userQuestionnaire below, which sends a Map and
     * expects an XResponse instead.
     */
    @Headers("Content-Type:application/json")
    @POST("userQuestionnaire")
    Observable<JsonObject> postQuestionnaire(@Body String body);
    /**
     * 上传答卷信息
     */
    @POST("userQuestionnaire")
    Observable<XResponse> userQuestionnaire(@Body Map<String, String> body);
}
