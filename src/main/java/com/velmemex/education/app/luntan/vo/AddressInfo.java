package com.velmemex.education.app.luntan.vo;

import java.io.Serializable;

/**
 * A place picked on the location list; returned as the "address_info" extra.
 */
public class AddressInfo implements Serializable {
    private String place;
    private String city;
    private String detail;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
