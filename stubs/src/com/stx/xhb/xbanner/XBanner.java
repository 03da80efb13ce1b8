// Stand-in for the XBanner library (not served): an image banner that pages the given models in a ViewPager, loads each page through the caller's loader and auto-plays.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends RelativeLayout {

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private static final int LOOPS = 100;
    private final Pager pager;
    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter loader;
    private int autoPlayTime = 5000;
    private boolean autoPlay;
    private boolean allowUserScroll = true;
    private boolean loop;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            }
            postDelayed(this, autoPlayTime);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new Pager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAutoPalyTime(int ms) {
        autoPlayTime = ms;
    }

    public void setAllowUserScrollable(boolean allow) {
        allowUserScroll = allow;
    }

    public void setAutoPlayAble(boolean able) {
        autoPlay = able;
        restartPlay();
    }

    public void setClipChildrenLeftRightMargin(int px) {
        setClipChildren(false);
        pager.setClipChildren(false);
        LayoutParams lp = (LayoutParams) pager.getLayoutParams();
        lp.leftMargin = px;
        lp.rightMargin = px;
        pager.setLayoutParams(lp);
    }

    public void setHandLoop(boolean loop) {
        this.loop = loop;
    }

    public void setViewPagerMargin(int px) {
        pager.setPageMargin(px);
    }

    /**
     * The tips list is ignored and no page indicator is drawn, whereas the library shows each
     * page's tip text with its point indicator.
     */
    public void setData(List<?> models, List<String> tips) {
        this.models.clear();
        this.models.addAll(models);
        pager.setAdapter(new BannerAdapter());
        if (loop && models.size() > 1) {
            pager.setCurrentItem(models.size() * LOOPS / 2, false);
        }
        restartPlay();
    }

    public void setPageTransformer(Transformer transformer) {
        pager.setPageTransformer(true, transformer.pageTransformer);
    }

    public void loadImage(XBannerAdapter adapter) {
        loader = adapter;
        for (int i = 0; i < pager.getChildCount(); i++) {
            Page page = (Page) pager.getChildAt(i);
            adapter.loadBanner(this, models.get(page.position), page, page.position);
        }
    }

    private void restartPlay() {
        removeCallbacks(next);
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(next, autoPlayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loop && models.size() > 1 ? models.size() * LOOPS : models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int real = position % models.size();
            Page page = new Page(getContext(), real);
            container.addView(page);
            if (loader != null) {
                loader.loadBanner(XBanner.this, models.get(real), page, real);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** A page's image view; its model's position is kept here, as the view's tag belongs to the image loader. */
    private static class Page extends ImageView {
        final int position;

        Page(Context context, int position) {
            super(context);
            this.position = position;
            setScaleType(ScaleType.CENTER_CROP);
        }
    }

    private class Pager extends ViewPager {
        Pager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return allowUserScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (allowUserScroll && ev.getAction() == MotionEvent.ACTION_DOWN) {
                removeCallbacks(next);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                restartPlay();
            }
            return allowUserScroll && super.onTouchEvent(ev);
        }
    }
}
