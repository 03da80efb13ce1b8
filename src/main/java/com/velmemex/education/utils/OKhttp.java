/*
 * Sends HTTP requests through one OkHttpClient held by a lazily created singleton. post turns any
 * object into a JSON request body using the app's Gson. asyncPost and asyncGet enqueue the call,
 * and syncPost runs it on the calling thread. Results and failures from the async calls are posted
 * through a Handler on the main looper, so callbacks may touch views. The one exception is
 * asyncGet's raw-Response path, which calls back on OkHttp's own thread.
 */
package com.velmemex.education.utils;

import android.os.Handler;
import android.os.Looper;

import com.velmemex.education.http.RetrofitManager;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Plain HTTP calls. Posts send the params as a Gson JSON body. Async results arrive on the main
 * thread.
 */
public class OKhttp {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OKhttp instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so that two threads calling it for the first time still create only one
     * instance, and with it one client.
     */
    public static synchronized OKhttp newInstance() {
        if (instance == null) {
            instance = new OKhttp();
        }
        return instance;
    }

    public abstract static class MyCallBack {
        public abstract void onFailure(IOException e);

        public abstract void onResponse(String response);
    }

    private Request post(String url, Object params) {
        RequestBody body = RequestBody.create(JSON, RetrofitManager.getGson().toJson(params));
        return new Request.Builder().url(url).post(body).build();
    }

    public void asyncPost(String url, Object params, final MyCallBack callBack) {
        client.newCall(post(url, params)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> callBack.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read here on OkHttp's thread before posting, because string()
                    // does network I/O; if that read fails, the caller gets onFailure instead of
                    // onResponse.
                    final String text = response.body().string();
                    mainHandler.post(() -> callBack.onResponse(text));
                } catch (final IOException e) {
                    mainHandler.post(() -> callBack.onFailure(e));
                }
            }
        });
    }

    /**
     * Blocks until the reply is read; returns its body, or null when the call fails.
     */
    public String syncPost(String url, Object params) {
        // Only an IOException yields null: an error status such as 404 or 500 still returns its
        // body text. Try-with-resources closes the response once the body has been read.
        try (Response response = client.newCall(post(url, params)).execute()) {
            return response.body().string();
        } catch (IOException e) {
            XLog.e(e);
            return null;
        }
    }

    /**
     * A callback declared for okhttp3.Response gets the open response on the network thread (to
     * stream the body); any other gets the body text on the main thread. Failure gives null.
     */
    @SuppressWarnings("unchecked")
    public <T> void asyncGet(String url, final MCallback<T> callback) {
        // Decided once, before enqueueing, from the callback object's class.
        final boolean wantsResponse = wantsResponse(callback);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                XLog.e(e);
                mainHandler.post(() -> callback.callback(null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (wantsResponse) {
                    // The callback now owns the open response and must read and close it; nothing
                    // here closes it.
                    callback.callback((T) response);
                } else {
                    try {
                        final String text = response.body().string();
                        mainHandler.post(() -> callback.callback((T) text));
                    } catch (IOException e) {
                        XLog.e(e);
                        mainHandler.post(() -> callback.callback(null));
                    }
                }
            }
        });
    }

    private static boolean wantsResponse(MCallback<?> callback) {
        // Scans only the interfaces the callback's own class declares directly, so a class that
        // gets MCallback<Response> through a superclass counts as wanting text.
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getActualTypeArguments()[0] == Response.class) {
                return true;
            }
        }
        return false;
    }
}
