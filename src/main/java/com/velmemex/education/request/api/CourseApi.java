/*
 * Declares the Retrofit calls for practice exercises and the major categories. The practice list
 * takes a Map body, answers are posted as a Practice.Answers object, and the major list is a GET
 * with no parameters. All three return XResponse streams through the shared COURSE_API proxy from
 * RetrofitManager.
 */
package com.velmemex.education.request.api;

import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.model.Practice;
import com.velmemex.education.model.XResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface CourseApi {

    CourseApi COURSE_API = RetrofitManager.create(CourseApi.class);


    /**
     * 练习列表
     */
    @POST("exercisesIndex")
    Observable<XResponse> getPracticeList(@Body Map<String, String> body);

    /**
     * 提交练习答案
     */
    @POST("addExercises")
    Observable<XResponse> addPracticeAnswer(@Body Practice.Answers body);

    /**
     * 专业大类列表
     */
    @GET("getMajorcoreList")
    Observable<XResponse> getMajorList();
}
