package com.velmemex.education.http;

import android.content.Context;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.velmemex.education.common.Constant;

import java.lang.reflect.Proxy;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services against Constant.API_SERVER_URL, with Gson bodies and RxJava2
 * Observables.
 */
public class RetrofitManager {

    private static final Gson gson = new Gson();
    private static Retrofit retrofit;

    /**
     * Reads the base URL at call time, so a later call picks up a changed API_SERVER_URL.
     */
    public static void init(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(Constant.API_SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * A service whose calls go through the Retrofit of the latest init, so services created
     * before a new init follow it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> method.invoke(retrofit.create(service), args));
    }

    public static Gson getGson() {
        return gson;
    }
}
