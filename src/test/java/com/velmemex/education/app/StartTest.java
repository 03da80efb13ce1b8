package com.velmemex.education.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.user.activity.vo.WxLoginUserVo;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The start: guide, auto-login, and the login screen's account and WeChat paths, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.reset();
    }

    /**
     * Opens a fresh login screen, then types and clicks through the overload below.
     */
    private static Activity login(String phone, String password, int button) {
        return login(AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), phone, password, button);
    }

    /** Types the phone and password into the login screen and presses the button. */
    private static Activity login(Activity screen, String phone, String password, int button) {
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(button).performClick();
        // Settling lets the button's request and its callbacks finish before the caller checks
        // toasts or started activities.
        AppDriver.settle();
        return screen;
    }

    private static String newPhone() {
        // "139" plus the last 8 digits of nanoTime, e.g. 13900012345, gives each registration its
        // own number, apart from the seeded 138 users.
        return String.format("139%08d", System.nanoTime() % 100000000);
    }

    @Test
    public void firstLaunchShowsTheGuideThenLogin() {
        Activity splash = AppDriver.launch();
        ViewPager guide = splash.findViewById(R.id.vp_container);
        // Four pages, so three swipes reach index 3, the last one.
        assertEquals(4, guide.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            AppDriver.swipeLeft(guide);
        }
        assertEquals(3, guide.getCurrentItem());
        assertTrue(AppDriver.next() instanceof LoginActivity);
    }

    @Test
    public void loginWithASeededUserOpensMainAndStoresTheAutoLogin() {
        login("13800000001", "123456", R.id.bt_login);
        MainActivity main = (MainActivity) AppDriver.next();
        // A successful login stores the phone, the password as getPassword hashes it, and the user
        // record, which holds the seeded user's name.
        assertEquals("13800000001", PreferenceManager.getInstance().getString("user_name"));
        assertEquals(MUtils.getPassword("123456"), PreferenceManager.getInstance().getString("psw_m5"));
        assertTrue(PreferenceManager.getInstance().getString("login_user").contains("小明"));
        assertTrue(main.findViewById(R.id.tab_index).isSelected());

        // recreated, as after a rotation: the restored home tab is shown, and no second one over it
        ActivityController<MainActivity> turned = Robolectric.buildActivity(MainActivity.class).setup();
        turned.recreate();
        AppDriver.settle();
        // After recreation exactly one fragment in the container may be visible; a second one
        // would mean the home tab was added again over the restored one.
        assertEquals(1, turned.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_container && !f.isHidden()).count());
    }

    @Test
    public void logoutLeavesOnlyTheLoginScreen() {
        login("13800000001", "123456", R.id.bt_login);
        Activity main = AppDriver.next();
        API.logout(main);
        Activity again = AppDriver.next();
        assertTrue(again instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // The stored password is cleared, so a later launch will not log in by itself.
        assertNull(PreferenceManager.getInstance().getString("psw_m5"));

        // logging in again in the same process: the home feed binds its topics
        login(again, "13800000001", "123456", R.id.bt_login);
        RecyclerView feed = ((MainActivity) AppDriver.next()).toNav(0).getView().findViewById(R.id.list);
        // Waits until the feed has more than 6 items, so position 6 exists before scrolling binds
        // it.
        AppDriver.await(() -> feed.getAdapter().getItemCount() > 6);
        feed.scrollToPosition(6);
        AppDriver.settle();
        assertNotNull(feed.findViewHolderForAdapterPosition(6));
    }

    @Test
    public void wrongOrMissingPasswordIsRefusedOnTheLoginScreen() {
        Activity login = login("13800000001", "654321", R.id.bt_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login = login("13800000001", "", R.id.bt_login);
        // The empty password is refused with a prompt for both fields.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        // Neither failure starts an activity, and the login screen stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        Activity register = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) register.findViewById(R.id.et_code)).setText(AppDriver.smsCode(phone));
        login(register, phone, "pw1234", R.id.bt_register);
        assertTrue(AppDriver.next() instanceof MainActivity);
        // A second login on a new screen with the same password shows the registration stored it.
        login(phone, "pw1234", R.id.bt_login);
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCode() throws Exception {
        String phone = newPhone();
        // The user is registered straight through the server with the old password, without the
        // app's screens.
        AppDriver.post("appRegister", "{\"phone\":\"" + phone + "\",\"password\":\"" + MUtils.getPassword("old123")
                + "\",\"code\":\"" + AppDriver.smsCode(phone) + "\"}");
        Activity forgot = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) forgot.findViewById(R.id.et_code)).setText(AppDriver.smsCode(phone));
        login(forgot, phone, "new123", R.id.bt_forget);
        assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
        login(phone, "new123", R.id.bt_login);
        assertTrue(AppDriver.next() instanceof MainActivity);
    }

    @Test
    public void weChatLoginFromTheServerOpensMain() {
        AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        WxLoginUserVo wx = new WxLoginUserVo();
        wx.setOpenid("openid-" + newPhone());
        wx.setNickname("微信用户");
        wx.setAvatar("a.png");
        wx.setRemark("unionid");
        // A made-up profile is passed straight to the app's WeChat login, so no WeChat host is
        // contacted.
        API.WxLogin(wx); // what WXEntryActivity calls once WeChat's own hosts have answered
        assertTrue(AppDriver.next() instanceof MainActivity);
        assertEquals(wx.openid, PreferenceManager.getInstance().getString("KEY_WX_OPENTID"));
    }

    @Test
    public void laterLaunchLogsInWithTheStoredCredentials() {
        // Called before launching, so the launcher skips the guide and goes on to auto-login, as
        // the MainActivity check below requires.
        PreferenceManager.isFirstTimeLaunchApp(RuntimeEnvironment.getApplication());
        PreferenceManager.getInstance().setString("user_name", "13800000002");
        PreferenceManager.getInstance().setString("psw_m5", MUtils.getPassword("123456"));
        AppDriver.launch();
        assertTrue(AppDriver.next() instanceof MainActivity);
        assertEquals("13800000002", Cache.user.getPhone());

        // The stored hash no longer matches, so auto-login is refused and the app opens the login
        // screen with the wrong-password toast.
        PreferenceManager.getInstance().setString("psw_m5", MUtils.getPassword("changed"));
        AppDriver.launch();
        assertTrue(AppDriver.next() instanceof LoginActivity);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }
}
