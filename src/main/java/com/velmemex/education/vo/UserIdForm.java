/*
 * Holds a user id and an optional mobile; the one-argument constructor leaves mobile null.
 */
package com.velmemex.education.vo;

public class UserIdForm {
    public UserIdForm(String u_id){
        this.userId = u_id;
    }
    public UserIdForm(String u_id , String mobile){
        this.userId = u_id;
        this.mobile = mobile;
    }
    public String userId;
    public String mobile;
}
