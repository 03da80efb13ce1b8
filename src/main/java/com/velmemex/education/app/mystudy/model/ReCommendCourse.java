/*
 * Recommended-course row that Gson fills from each element of the "data" array in
 * RecommendCourseFragment. Field names must match the response keys for Gson's default mapping to
 * fill them.
 */
package com.velmemex.education.app.mystudy.model;

public class ReCommendCourse {
    private String data_id;
    private String productThumb;
    private String productName;
    /**
     * Seconds since the epoch, kept as text; the fragment multiplies it by 1000 before formatting.
     */
    private String createTime;

    public void setData_id(String data_id) {
        this.data_id = data_id;
    }

    public String getData_id() {
        return data_id;
    }

    public void setProductThumb(String productThumb) {
        this.productThumb = productThumb;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProductThumb() {
        return productThumb;
    }

    public String getProductName() {
        return productName;
    }

    public String getCreateTime() {
        return createTime;
    }
}
