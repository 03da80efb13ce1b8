/*
 * Extends ResponseVo with a public data field holding the typed User payload.
 */
package com.velmemex.education.vo.response;

public class ResponseUser<T,V,M> extends ResponseVo {

    public User<T,V,M> getData() {
        return data;
    }

    public void setData(User<T,V,M> data) {
        this.data = data;
    }

    public User<T,V,M> data;

}
