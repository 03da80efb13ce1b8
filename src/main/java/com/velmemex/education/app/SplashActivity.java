/*
 * Decides where the app goes on launch. On a first launch it shows a four-page image guide and
 * opens login one second after the last page settles. Otherwise it tries a saved user-name and
 * password login, then a login with the four saved wx values, and falls back to LoginActivity.
 * onStart requests storage permission each time but runs this logic once; in debug builds a dialog
 * first picks the API server and initializes Retrofit. A successful login caches the user and
 * opens MainActivity, while a failed one shows a toast and opens login. OpenInstall wake-up data
 * from the launching or a new intent is only logged.
 */
package com.velmemex.education.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.talsalin.education.R;
import com.velmemex.education.App;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.adapter.ImageViewPageAdapter;
import com.velmemex.education.http.RetrofitManager;
import com.velmemex.education.request.ResponseListener;
import com.velmemex.education.request.UserRequest;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.NoScrollViewPager;
import com.velmemex.education.view.dialog.ConfirmUI;
import com.velmemex.education.vo.response.User;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {

    public static final String KEY_NOT_FIRST = "NOT_FIRST_USE_APP";
    private NoScrollViewPager vp_container;
    private Button bt_go;

    /**
     * Last page reported while scrolling; compared with 3, the index of the fourth and last guide
     * image.
     */
    private int currentPage = 0;
    private boolean firstTimeLaunch = true;
    /**
     * onStart runs on every return to the foreground; this flag keeps login and the guide setup
     * from running more than once.
     */
    private boolean initStarted = false;
    /**
     * Handle to the one-second guide timer, disposed in onDestroy so a destroyed splash does not
     * still open login.
     */
    private Disposable guideTimer;

    /**
     * Shared by both saved-login paths in initComplete.
     */
    private ResponseListener<User.UserFixed> mListener = new ResponseListener<User.UserFixed>() {
        @Override
        public void onSuccess(User.UserFixed t) {
            // Other screens read the logged-in user from Cache.user; for example, the
            // questionnaire takes its userId from there.
            Cache.user = t;
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }

        @Override
        public void onFail(String msg) {
            Toast.makeText(SplashActivity.this, msg, Toast.LENGTH_SHORT).show();
            goToLogin();
        }
    };

    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            XLog.i(appData.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager.init(this);
        firstTimeLaunch = PreferenceManager.isFirstTimeLaunchApp(this);
        // Wake-up data is handled here for the launching intent and in onNewIntent for later ones.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
    }

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Requested on every start, before the run-once guard below.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                .WRITE_EXTERNAL_STORAGE}, 1);

        if (initStarted) {
            return;
        }
        initStarted = true;
        if (App.DEBUG) {
            // In debug builds nothing continues until the dialog is answered: Retrofit is
            // initialized after either answer, then initComplete runs. The release path does not
            // call RetrofitManager.init here.
            ConfirmUI.showConfirm(this, "API", "是否使用 测试 api", (confirmed) -> {
                if (confirmed) Constant.API_SERVER_URL = "http://test-api.example/api/";
                RetrofitManager.init(App.getInstance());
                initComplete();
            });
        } else {
            initComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeUpAdapter = null;
        if (guideTimer != null) {
            guideTimer.dispose();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initComplete() {
        // Saved password login takes precedence; the wx login is tried only when the name or
        // password is invalid and all four wx values are valid.
        if (!firstTimeLaunch) {
            String userName = PreferenceManager.getInstance().getString("user_name");
            String psw = PreferenceManager.getInstance().getString("psw_m5");
            String wxOpentId = PreferenceManager.getInstance().getString("KEY_WX_OPENTID");
            String wxNickName = PreferenceManager.getInstance().getString("KEY_WX_NICK_NAME");
            String wxRemark = PreferenceManager.getInstance().getString("KEY_WX_REMARK");
            String wxUserAvatar = PreferenceManager.getInstance().getString("KEY_WX_AVATAR");
            if (StringUtils.isValid(userName, psw)) {
                UserRequest.login(userName, psw, mListener);
            } else if (StringUtils.isValid(wxOpentId, wxNickName, wxRemark, wxUserAvatar)) {
                UserRequest.wxLogin(wxUserAvatar, wxNickName, wxOpentId, wxRemark, mListener);
            } else {
                goToLogin();
            }
        } else {
            // First launch: the guide pages are loaded from four bundled asset images.
            setContentView(R.layout.em_activity_splash);
            vp_container = (NoScrollViewPager) findViewById(R.id.vp_container);
            bt_go = (Button) findViewById(R.id.bt_go);
            ImageViewPageAdapter adapter = new ImageViewPageAdapter(this);
            ArrayList<String> list = new ArrayList<>();
            list.add("file:///android_asset/splash01.png");
            list.add("file:///android_asset/splash02.png");
            list.add("file:///android_asset/splash03.png");
            list.add("file:///android_asset/splash04.png");
            adapter.setRe(list);
            vp_container.setAdapter(adapter);
            vp_container.setVisibility(View.VISIBLE);
            vp_container.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    currentPage = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // Once the pager settles (state 0, idle) on the fourth page, swiping is locked
                    // and login opens one second later.
                    if (currentPage == 3 && state == 0) {
                        vp_container.setScrollable(false);

                        Observable.timer(1, TimeUnit.SECONDS)
                                .compose(RxUtil.io2main())
                                .doOnSubscribe(d -> guideTimer = d)
                                .subscribe(new SimpleObserver<Long>() {
                                    @Override
                                    public void onNext_(Long o) {
                                    }

                                    @Override
                                    public void onComplete() {
                                        super.onComplete();
                                        goToLogin();
                                    }
                                });
                    }
                }

            });
        }
    }

}
