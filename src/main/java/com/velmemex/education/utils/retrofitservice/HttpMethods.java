/*
 * Lazily created singleton that holds one OkHttpClient with a 2-second connect timeout. It also
 * holds a Retrofit instance on Constant.API_SERVER_URL, which uses Gson to convert bodies and
 * RxJava2 to adapt calls, and the JooinsService proxy built from it. Field initializers run when
 * the instance is constructed, so getInstance builds the client, Retrofit and service once. Each
 * public method passes its request object unchanged to the matching service call and returns the
 * Observable. With the RxJava2 adapter, the HTTP request runs only when that Observable is
 * subscribed.
 */
package com.velmemex.education.utils.retrofitservice;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.velmemex.education.app.index.vo.TestVo;
import com.velmemex.education.app.mystudy.vo.CourseFileVo;
import com.velmemex.education.app.mystudy.vo.PreVo;
import com.velmemex.education.common.Constant;
import com.velmemex.education.vo.SendSmsVo;

import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpMethods {

    //单例
    private HttpMethods(){}
    private static HttpMethods instance;
    /**
     * The first call creates the instance; later calls return the same object.
     */
    public static HttpMethods getInstance(){
        if (instance == null){
            instance = new HttpMethods();
        }
        return instance;
    }



    //OkHttpClient
    private OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(2000, TimeUnit.MILLISECONDS)
            .build();

    //Retrofit
    private Retrofit zlRetrofit = new Retrofit.Builder()
            .baseUrl(Constant.API_SERVER_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build();
    //Service
    private JooinsService zlService = zlRetrofit.create(JooinsService.class);




    /**
     * @Title 获取验证码
     * @param paramsVo 短信请求vo
     */
    public Observable<ResponseModel<VerCode>> getVerCode(SendSmsVo paramsVo){

        return zlService.getVerCode(paramsVo);
    }

    /**
     * @Title 上传成绩
     * @param paramsVo  成绩vo
     */
    public Observable<ResponseModel<List<Object>>> uploadScore(TestVo paramsVo){

        return zlService.uploadScore(paramsVo);
    }

    /**
     * @Title 预习课程
     * @param paramsVo 预习请求vo
     */
    public Observable<ResponseModel<CourseFileVo>> getCourseFile(PreVo paramsVo){

        return zlService.getCourseFile(paramsVo);
    }


}
