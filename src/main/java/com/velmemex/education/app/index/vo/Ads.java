/*
 * Carries three home-page lists (ads, activities and company info), each typed by its own
 * parameter T, V or L, so one class can hold three different item types.
 */
package com.velmemex.education.app.index.vo;

import java.util.List;

/**
 * 首页广告、活动和公司信息
 */
public class Ads<T,V,L> {

    public List<T> ads;

    public List<V> activities;

    public List<L> companyInfo;

    public List<T> getAds() {
        return ads;
    }

    public void setAds(List<T> ads) {
        this.ads = ads;
    }

    public List<V> getActivities() {
        return activities;
    }

    public void setActivities(List<V> activities) {
        this.activities = activities;
    }

    public void setCompanyInfo(List<L> companyInfo) {
        this.companyInfo = companyInfo;
    }

    public List<L> getCompanyInfo() {
        return companyInfo;
    }
}
