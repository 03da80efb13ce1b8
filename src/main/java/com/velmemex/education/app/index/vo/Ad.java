package com.velmemex.education.app.index.vo;

/**
 * One home banner ad.
 */
public class Ad {
    public String image;
}
