/*
 * Declares the Retrofit endpoints for forum topics, order cancelling, likes, following users, the
 * wrong-question list and feedback. Each method returns an RxJava Observable, and the request is
 * sent when a caller subscribes. Callers share the ALL_API proxy that RetrofitManager builds from
 * this interface rather than creating their own.
 */
package com.velmemex.education.request.api;

import com.velmemex.education.app.luntan.vo.RequestTopicVo;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.Map;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AllApi {

    /**
     * Interface fields are implicitly static and final, so this proxy is created once, when the
     * interface is first initialized, and then shared by every caller.
     */
    AllApi ALL_API = RetrofitManager.create(AllApi.class);

    /**
     * @return 获取topiclist
     */
    @POST("getTopicList")
    Observable<XResponse> getTopicList(@Body RequestTopicVo body);

    @GET("goCloseOrder")
    Observable<XResponse> cancelOrder(@Query("orderId") String orderid);

    @POST("getTopicDetail")
    Observable<XResponse> getTopicDetail(@Body Map<String, String> body);

    @POST("api/recordZan")
    Observable<XResponse> recordLike(@Body Map<String, String> body);

    @POST("getFocusUser")
    Observable<XResponse> followUser(@Body Map<String, String> body);

    /**
     * Unlike the other calls here, this one is typed as JSONObject rather than XResponse. Its
     * result is decoded by whatever converter RetrofitManager registers for that type, and the
     * isSuccess check in SimpleObserver does not apply to it.
     */
    @POST("tikuWrongManage")
    Observable<JSONObject> getWrongs();

    /**
     * FormUrlEncoded sends complaint_id as a form field in the POST body instead of the query
     * string; Retrofit requires at least one Field parameter when this annotation is present.
     */
    @FormUrlEncoded
    @POST("complaintDetails")
    Observable<XResponse> getFeedbackDetail(@Field("complaint_id") String str);

    @GET("complaintList")
    Observable<XResponse> getFeedbackList(@Query("userId") String userId, @Query("type") String type, @Query("page") int page);

    @GET("getPraiseTopic")
    Observable<XResponse> topicLike(@Query("userId") String userId, @Query("topicId")String topicstr,  @Query("type") String type);

    /**
     * This takes the same three query parameters as topicLike, with the target id also sent as
     * topicId; the two differ only in the endpoint path.
     */
    @GET("goPraiseComment")
    Observable<XResponse> commentLike(@Query("userId") String userId, @Query("topicId")String topicstr,  @Query("type") String type);
}
