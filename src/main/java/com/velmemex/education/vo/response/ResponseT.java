package com.velmemex.education.vo.response;

/**
 * Reply envelope with a typed payload; payment replies also carry the order id at top level.
 */
public class ResponseT<T> {
    public int code;
    public String msg;
    public T data;
    public String orderid;

    public T getData() {
        return data;
    }
}
