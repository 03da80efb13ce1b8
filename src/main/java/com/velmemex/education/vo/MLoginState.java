package com.velmemex.education.vo;

/**
 * 登陆异常情况
 */
public class MLoginState {

    /** 登陆输错误的时候会用到 , 登陆失败 */
    public final static int loginfail = -1;

    /** 登出 */
    public final static int logout = -2;

    /** 登陆中 */
    public final static int logining = 1;

    /** 登陆成功了 */
    public final static int loginSuccess = 2;

}
