/*
 * Fetches a URL with a Range header starting at a byte offset and writes the bytes into a file at
 * the matching position. A network interceptor wraps each response body in a ProgressResponseBody,
 * so the listener learns the length and the running byte count. pause cancels the current call
 * from another thread.
 */
package com.velmemex.education.utils.downloador;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL into a file, resuming at a byte offset, and reports progress. download blocks
 * until the transfer ends or pause cancels it.
 */
public class ProgressDownloader {

    private final String url;
    private final File destination;
    private final ProgressResponseBody.ProgressListener listener;
    private final OkHttpClient client;
    /**
     * Volatile, so that pause on another thread sees the call that download has just created.
     */
    private volatile Call call;

    public ProgressDownloader(String url, File destination, ProgressResponseBody.ProgressListener listener) {
        this.url = url;
        this.destination = destination;
        this.listener = listener;
        client = new OkHttpClient.Builder()
                .addNetworkInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
                })
                .build();
    }

    public void download(long startPoint) throws IOException {
        // On a resumed request the listener's length and byte counts cover only the bytes from
        // startPoint onward, not the whole file.
        call = client.newCall(new Request.Builder().url(url).header("RANGE", "bytes=" + startPoint + "-").build());
        try (Response response = call.execute();
             InputStream in = response.body().byteStream();
             RandomAccessFile file = new RandomAccessFile(destination, "rw")) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // 206 means the server honoured the range, so the bytes go at startPoint. A plain 200
            // resends the whole file, so writing starts at 0.
            file.seek(response.code() == 206 ? startPoint : 0);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                file.write(buffer, 0, n);
            }
        } catch (SocketTimeoutException e) {
            // A timeout goes to the listener and download returns normally. Any other IOException,
            // including the one caused by pause cancelling the call, reaches the caller.
            listener.timeout();
        }
    }

    public void pause() {
        if (call != null) {
            call.cancel();
        }
    }
}
