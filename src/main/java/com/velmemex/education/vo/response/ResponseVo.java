package com.velmemex.education.vo.response;

/**
 * Reply envelope: code 200 (or 0 for API.request) means success, msg explains.
 */
public class ResponseVo {
    public int code;
    public String msg;
}
