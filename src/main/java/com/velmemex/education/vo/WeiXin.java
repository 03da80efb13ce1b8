package com.velmemex.education.vo;

/**
 * A WeChat callback result: type 1 sign-in, 2 share; the error code; the sign-in code.
 */
public class WeiXin {
    private final int type;
    private final int errCode;
    private final String code;

    public WeiXin(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
