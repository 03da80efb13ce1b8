/*
 * Read-only collected-course record holding its id, thumbnail and name, each read through a
 * snake_case getter matching its field.
 */
package com.velmemex.education.app.user.activity.model;

/**
 * A collected course.
 */
public class CollectCourse {
    private String id;
    private String product_thumb;
    private String product_name;

    public String getId() {
        return id;
    }

    public String getProduct_thumb() {
        return product_thumb;
    }

    public String getProduct_name() {
        return product_name;
    }
}
