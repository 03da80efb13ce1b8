package com.velmemex.education.app.user.activity.vo;

/**
 * A member level; name is "school-title-subtitle".
 */
public class Member {
    public String id;
    private String name;
    public float price;

    public String getName() {
        return name;
    }

    public float getPrice() {
        return price;
    }
}
