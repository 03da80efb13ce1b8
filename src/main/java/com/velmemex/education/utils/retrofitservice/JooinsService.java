/*
 * Retrofit interface that declares three POST endpoints relative to the base URL. Gson serialises
 * each request VO as the JSON body. Each reply is parsed into a ResponseModel typed to that
 * endpoint's payload.
 */
package com.velmemex.education.utils.retrofitservice;

import com.velmemex.education.app.index.vo.TestVo;
import com.velmemex.education.app.mystudy.vo.CourseFileVo;
import com.velmemex.education.app.mystudy.vo.PreVo;
import com.velmemex.education.vo.SendSmsVo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface JooinsService {

    /**
     * @Title 获取验证码
     * @param paramsVo 短信请求vo
     */
    @POST("getSmsCode")
    Observable<ResponseModel<VerCode>> getVerCode(@Body SendSmsVo paramsVo);

    /**
     * @Title 上传成绩
     * @param paramsVo 成绩vo
     */
    @POST("userFraction")
    Observable<ResponseModel<List<Object>>> uploadScore(@Body TestVo paramsVo);

    /**
     * @Title 预习课程
     * @param paramsVo 预习请求vo
     */
    @POST("courseFileLore")
    Observable<ResponseModel<CourseFileVo>> getCourseFile(@Body PreVo paramsVo);

}
