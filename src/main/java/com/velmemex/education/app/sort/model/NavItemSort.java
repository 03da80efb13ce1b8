/*
 * Read-only category tab holding its id and display name, exposed only through getters.
 */
package com.velmemex.education.app.sort.model;

/**
 * One course category tab.
 */
public class NavItemSort {
    private String itemId;
    private String itemName;

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }
}
