/*
 * Decorates an OkHttp response body so that every read of it reports to a listener. The
 * constructor announces the content length, which can be -1 when unknown. source lazily wraps the
 * real source once and counts bytes read across every read.
 */
package com.velmemex.education.utils.downloador;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports to the listener how many bytes have been read.
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        void onPreExecute(long contentLength);

        void update(long bytesRead, boolean done);

        void timeout();
    }

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
        // Runs as soon as the body is wrapped, which happens when headers arrive and before any
        // byte is read.
        listener.onPreExecute(body.contentLength());
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached, so repeated source() calls share one byte counter instead of restarting it.
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // Example: reads of 8192 bytes, then 100, then end of stream (-1) report
                    // (8192,false), (8292,false), then (8292,true).
                    total += read != -1 ? read : 0;
                    listener.update(total, read == -1);
                    return read;
                }
            });
        }
        return source;
    }
}
