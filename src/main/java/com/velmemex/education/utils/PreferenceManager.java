/*
 * Wraps one private SharedPreferences file, named after the package, behind a lazily created
 * singleton. Calling init or getInstance builds it once, and the constructor stores the
 * preferences and a single Editor in static fields that every setter writes through and commits
 * synchronously. Getters read with fixed defaults: false for booleans and null for strings.
 * isFirstTimeLaunchApp is static and opens the file itself, so it works without an instance.
 */
package com.velmemex.education.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.velmemex.education.App;

public class PreferenceManager {

    /**
     * Replaced by the package name when the instance is built; isFirstTimeLaunchApp uses whatever
     * value this holds at call time.
     */
    public static String PREFERENCE_NAME = "NIK";
    private static PreferenceManager mPreferencemManager;
    private static SharedPreferences mSharedPreferences;
    /**
     * One Editor shared by all setters; each change is committed right away, so nothing stays
     * pending between calls.
     */
    private static SharedPreferences.Editor editor;

    public static final String KEY_USER_ID = "user_id";
    public static final String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final String SCREEN_HIGTH = "SCREEN_HIGTH";
    public static final String KEY_FIRST_TIME = "first_time";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_LOGIN_USER = "login_user";
    public static final String KEY_PSW = "psw_m5";

    public static final String KEY_TEACHER_IMG_URL = "KEY_TEACHER_IMG_URL";
    public static final String KEY_SELF_IMG_URL = "KEY_SELF_IMG_URL";
    public static final String KEY_USER_GRADEID = "KEY_USER_GRADEID";
    public static final String KEY_TEACHER_NAME = "KEY_TEACHER_NAME";
    public static final String KEY_SELF_NICK_NAME = "KEY_SELF_NICK_NAME";
    public static final String KEY_RONG_TOKEN = "KEY_RONG_TOKEN";
    public static final String KEY_RONG_ISBACKPULLAPP = "KEY_RONG_ISBACKPULLAPP";
    public static final String KEY_DISTANCE = "KEY_DISTANCE";
    public static final String KEY_WX_OPENTID = "KEY_WX_OPENTID";
    public static final String KEY_WX_NICK_NAME = "KEY_WX_NICK_NAME";
    public static final String KEY_WX_AVATAR = "KEY_WX_AVATAR";
    public static final String KEY_WX_REMARK = "KEY_WX_REMARK";

    private PreferenceManager(Context context) {
        PREFERENCE_NAME = context.getPackageName();
        mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
    }

    /**
     * Only the first call builds the instance; later calls ignore their context.
     */
    public static synchronized void init(Context context) {
        if (mPreferencemManager == null) {
            mPreferencemManager = new PreferenceManager(context);
        }
    }

    /**
     * Falls back to the application instance when init was never called.
     */
    public synchronized static PreferenceManager getInstance() {
        if (mPreferencemManager == null) {
            init(App.getInstance());
        }
        return mPreferencemManager;
    }

    public void setFirstTime(boolean boo) {
        editor.putBoolean(KEY_FIRST_TIME, boo);
        editor.commit();
    }

    /**
     * Defaults to false when the key was never written.
     */
    public boolean getFirstTime() {
        return mSharedPreferences.getBoolean(KEY_FIRST_TIME, false);
    }

    public void removeCurrentUserInfo() {
        editor.commit();
    }

    public static boolean isFirstTimeLaunchApp(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                PREFERENCE_NAME, Context.MODE_PRIVATE);

        // A missing key counts as a first launch. The flag is then written as false with apply,
        // which saves asynchronously, so only the first call returns true and every later call
        // returns false.
        if (sharedPrefs.getBoolean(KEY_FIRST_TIME, true)) {

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean(KEY_FIRST_TIME, false);
            editor.apply();
            return true;
        }

        return false;
    }

    /**
     * ------------------------Boolean----------------------------------
     */
    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean boo) {
        editor.putBoolean(key, boo);
        editor.commit();
    }
    /**
     * ------------------------String----------------------------------
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 清除
     */
    public void clear() {
        // Removes every key in the file, not only user data, and commits at once.
        editor.clear();
        editor.commit();
    }

}
