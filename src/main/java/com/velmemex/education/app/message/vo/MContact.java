/*
 * Mutable holder for one message-list row; the public fields can be read directly, and setters
 * fill the name, phone, icon, the kefuId and key ids and the unread count, while desc has a getter
 * but no setter.
 */
package com.velmemex.education.app.message.vo;

/**
 * One row of the message list: the head master or an IM conversation.
 */
public class MContact {
    public String name;
    public String desc;
    public String phone;
    public String icon;
    public String kefuId;
    public String key;
    /**
     * An int, so it reads as 0 until setUnRead is called.
     */
    public int unRead;

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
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

    public void setKefuId(String kefuId) {
        this.kefuId = kefuId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
