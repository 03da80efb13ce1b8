/*
 * Sets up the process-wide state the rest of the app reads. onCreate keeps the singleton and a
 * main-thread handler, and registers AppManager for activity lifecycle callbacks. It then starts
 * the preference store, restores the last cached user id and phone, initialises Retrofit and the
 * local SQLite table, and adds the custom skin attributes. getInstance, getHandler and getVerCode
 * depend on onCreate having run. getWxAPI builds the WeChat API on its first call, and releaseVod
 * stops replay downloads and detaches the shared replay site.
 */
package com.velmemex.education;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.gensee.download.VodDownLoader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.user.activity.model.LocalCourse;
import com.velmemex.education.common.AppManager;
import com.velmemex.education.common.Cache;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.skin.custom_attr.DiscreteSeekBarAttr;
import com.velmemex.education.skin.custom_attr.ScaleRatingBarAttr;
import com.velmemex.education.skin.custom_attr.TabLayoutIndicatorAttr;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.utils.sql.SqliteUtil;

import solid.ren.skinlibrary.SkinConfig;

public class App extends Application {

    /** A release build: no debug choices. */
    public static final boolean DEBUG = false;

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Null until onCreate runs, so any static caller that runs before that sees null.
     */
    private static App instance;
    private Handler handler;
    private IWXAPI wxAPI;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance and getVerCode already work for the steps that follow in
        // onCreate.
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        registerActivityLifecycleCallbacks(AppManager.getAppManager());
        // The preference store must be initialised here, because the getInstance calls on the next
        // lines depend on it.
        PreferenceManager.init(this);
        PreferenceManager.getInstance().setString(PreferenceManager.SCREEN_WIDTH,
                String.valueOf(getResources().getDisplayMetrics().widthPixels));
        // The signed-in user of the last session, until a login replaces it.
        Cache.USER_ID = PreferenceManager.getInstance().getString(PreferenceManager.KEY_USER_ID);
        // The cached phone comes from the KEY_USER_NAME preference, not from a separate phone key.
        Cache.USER_PHONE = PreferenceManager.getInstance().getString(PreferenceManager.KEY_USER_NAME);
        RetrofitManager.init(this);
        SqliteUtil.createTable();
        // Both TabLayout attribute names are handled by TabLayoutIndicatorAttr, and both rating
        // drawables by ScaleRatingBarAttr.
        SkinConfig.addSupportAttr("tabLayoutIndicator", new TabLayoutIndicatorAttr());
        SkinConfig.addSupportAttr("tabSelectedTextColor", new TabLayoutIndicatorAttr());
        SkinConfig.addSupportAttr("drawableEmpty", new ScaleRatingBarAttr());
        SkinConfig.addSupportAttr("drawableFilled", new ScaleRatingBarAttr());
        SkinConfig.addSupportAttr("rippleColor", new DiscreteSeekBarAttr());
    }

    /**
     * A handler on the main thread.
     */
    public Handler getHandler() {
        return handler;
    }

    public IWXAPI getWxAPI() {
        // Built and registered with WX_APP_ID on the first call only; later calls return the same
        // object.
        if (wxAPI == null) {
            wxAPI = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
            wxAPI.registerApp(WX_APP_ID);
        }
        return wxAPI;
    }

    /**
     * Lets go of the replay work of the user signing out: stops the recordings still downloading
     * and drops the shared replay site with its listener.
     */
    public void releaseVod() {
        VodDownLoader downloader = LiveUtil.getDownloader();
        // With no downloader, no downloads are stopped, but the replay site below is still
        // cleared.
        if (downloader != null) {
            // Only local courses whose status is "1" or "4" are stopped, each through its vod id.
            for (LocalCourse course : SqliteUtil.query("LocalCourse", LocalCourse.class, "status = ? or status = ?", new String[]{"1", "4"})) {
                downloader.stop(course.getVodId());
            }
        }
        if (LiveUtil.vodSite != null) {
            // The listener is removed before the site reference is dropped, so the site no longer
            // calls back into old listeners.
            LiveUtil.vodSite.setVodListener(null);
            LiveUtil.vodSite = null;
        }
    }

    /**
     * Needs instance to be set by onCreate first, and returns 0 when the package lookup fails.
     */
    public static int getVerCode() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            XLog.e(e);
            return 0;
        }
    }
}
