/*
 * Declares two topic calls on the shared TOPIC_API proxy. One is a paged GET for the choice list,
 * with page and pageSize passed as strings. The other is a POST that fetches one topic's details
 * from a Map body; it uses a different path from the getTopicDetail call in AllApi.
 */
package com.velmemex.education.request.api;

import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.XResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TopicApi {
    TopicApi TOPIC_API = RetrofitManager.create(TopicApi.class);

    /**
     * 精选列表
     */
    @GET("getChoiceListOne")
    Observable<XResponse> getChoiceList(@Query("userId") String userId, @Query("plateId") String plateId, @Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * 某一个话题详情
     */
    @POST("getTopicInfo")
    Observable<XResponse> getTopicDetail(@Body Map<String, String> body);
}
