/*
 * Builds Glide image requests through a small fluent chain: with or get creates a fresh loader,
 * load stores the URL, error and centerInside add request options, and into starts the load. Every
 * builder call returns the same loader, so the chain is one request; into must come last, because
 * nothing is sent to Glide before it.
 */
package com.velmemex.education.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.velmemex.education.App;

/**
 * Small fluent front for Glide: with(context).load(url).error(res).into(view).
 */
public class ImageLoader {

    private final Context context;
    private String url;
    /**
     * error and centerInside store whatever the option call returns, so options chained in any
     * order add up to one set.
     */
    private RequestOptions options = new RequestOptions();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    /**
     * A loader bound to the application context.
     */
    public static ImageLoader get() {
        // Uses the application context, so the request is not tied to any screen's lifecycle.
        return new ImageLoader(App.getInstance());
    }

    public static void load(Context context, String url, ImageView view) {
        with(context).load(url).into(view);
    }

    public ImageLoader load(String url) {
        this.url = url;
        return this;
    }

    public ImageLoader error(int resId) {
        options = options.error(resId);
        return this;
    }

    public ImageLoader centerInside() {
        options = options.centerInside();
        return this;
    }

    public void into(ImageView view) {
        Glide.with(context).load(url).apply(options).into(view);
    }
}
