package com.velmemex.education.vo;

public class RegisterUserVo extends BaseVo {
    private String phone;
    /** Already hashed with MUtils.getPassword. */
    private String password;
    /** The SMS code sent by getSmsCode. */
    private String code;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
