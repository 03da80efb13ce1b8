/*
 * Holder for a contact row with name, description, phone and icon; all four are public, but only
 * icon has a getter and desc has no setter.
 */
package com.velmemex.education.app.user.activity.model;

/**
 * A head master shown on the contact-teacher list.
 */
public class MContact {
    public String name;
    public String desc;
    public String phone;
    public String icon;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
