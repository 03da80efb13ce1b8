/*
 * Read-only name and value of one forum type; there are no setters.
 */
package com.velmemex.education.app.luntan.vo;

/**
 * One forum type from getTypeList.
 */
public class CommunityNav {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
