/*
 * PagerAdapter that builds one center-cropped ImageView per URL on demand, adds it to the pager
 * and lets Glide fill it. The ImageView itself is the page key, so isViewFromObject is an identity
 * check and destroyItem simply removes it.
 */
package com.velmemex.education.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of full-page images, one per URL (http or file:///android_asset/...), loaded through Glide.
 */
public class ImageViewPageAdapter extends PagerAdapter {
    private final Context mContext;
    private List<String> mUrls = new ArrayList<>();

    public ImageViewPageAdapter(Context context) {
        mContext = context;
    }

    public void setRe(List<String> urls) {
        // The list is kept rather than copied, so the caller's later changes to it show up only
        // after another notifyDataSetChanged.
        mUrls = urls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        Glide.with(mContext).load(mUrls.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
