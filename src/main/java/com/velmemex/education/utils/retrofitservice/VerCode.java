/*
 * Payload read by Gson that holds the verification code string from getSmsCode.
 */
package com.velmemex.education.utils.retrofitservice;

/**
 * @desc 验证码
 */
public class VerCode {

    public String code;
}
