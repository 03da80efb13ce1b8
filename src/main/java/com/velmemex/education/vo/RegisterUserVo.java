package com.velmemex.education.vo;

/** A login's phone and hashed password, with the SMS code that register and password reset need. */
public class RegisterUserVo extends LoginUserVo {
    /** The SMS code sent by getSmsCode. */
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
