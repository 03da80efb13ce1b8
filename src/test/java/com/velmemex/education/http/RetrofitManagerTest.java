/*
 * Logs in through the UserApi Retrofit service against the stub server twice, once with the right
 * password and once with a wrong one, and records which SimpleObserver callback fires. Setup
 * starts the stub server before RetrofitManager.init. The wait loop idles the main looper so that
 * callbacks posted there after RxUtil.io2main get to run.
 */
package com.velmemex.education.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.UserApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.MUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * Retrofit services built by RetrofitManager reach the server, and SimpleObserver passes a 200
 * reply to onNext_ and any other to onFail with the server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class RetrofitManagerTest {

    private XResponse next;
    private String failed;

    @Before
    public void pointAtServer() {
        StubServer.startForTests();
        RetrofitManager.init(RuntimeEnvironment.getApplication());
    }

    private void login(String password) throws InterruptedException {
        // Both fields are reset so that each login is judged only by its own callback, and the
        // loop below can stop as soon as either one is set.
        next = null;
        failed = null;
        Map<String, String> body = new HashMap<>();
        body.put("phone", "13800000001");
        // The password is passed through MUtils.getPassword before it goes into the request body,
        // never sent as typed.
        body.put("password", MUtils.getPassword(password));
        UserApi.USER_API.login(body).compose(RxUtil.io2main()).subscribe(new SimpleObserver<XResponse>() {
            @Override
            public void onNext_(XResponse xResponse) {
                next = xResponse;
            }

            @Override
            public void onFail(String msg) {
                failed = msg;
            }
        });
        // The loop allows at most 500 rounds of 20 ms. If neither callback fires, the checks below
        // fail on the nulls.
        for (int i = 0; i < 500 && next == null && failed == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void successReachesOnNextAndFailureReachesOnFailWithTheMessage() throws Exception {
        login("123456");
        // A good login gives data, a JSON object whose userId is 1 for this phone number on the
        // stub server.
        assertEquals("1", next.getData().get("userId").getAsString());
        assertNull(failed);

        login("wrong");
        // A failed login must not also reach onNext_, which is why next was reset and is checked
        // for null here.
        assertNull(next);
        assertEquals("密码错误", failed);
    }
}
