/*
 * Static fields shared across screens for the signed-in user and for a payment in progress; they
 * have no synchronization and live only as long as the process.
 */
package com.velmemex.education.common;

import com.velmemex.education.app.questions.modle.Major;
import com.velmemex.education.app.user.activity.vo.WXUser;
import com.velmemex.education.vo.response.HeadMasterInfo;
import com.velmemex.education.vo.response.User;
import com.velmemex.education.vo.response.UserCert;

/**
 * In-memory state of the running session.
 */
public class Cache {

    public static User<UserCert, HeadMasterInfo, Major> user;

    public static String USER_ID;

    public static String USER_PHONE;

    public static WXUser wxUser;

    public static String payOrderId;

    public static float payPrice;

    public static String chapterId;
}
