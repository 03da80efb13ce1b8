package com.velmemex.education.utils.retrofitservice;

/**
 * Reply envelope of the JooinsService calls; only the payload is read.
 */
public class ResponseModel<T> {
    public int code;
    public String msg;
    public T data;
}
