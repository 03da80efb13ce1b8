/*
 * Calls API.request twice against the local stub server with the same user lookup: first with a
 * user id the server knows, then with one it does not. Each time the test checks what the callback
 * received. The helper waits for the asynchronous callback by sleeping and draining the main
 * looper, so replies posted back to the main thread get delivered.
 */
package com.velmemex.education.common.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/**
 * API.request hands the raw reply to the callback when the server answers 200, and null otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class APITest {

    private boolean called;
    private String reply;

    @Before
    public void pointAtServer() {
        StubServer.startForTests();
    }

    private void request(String api, Map<String, String> params) throws InterruptedException {
        // reply is not cleared between calls, so the null in the second check has to come from the
        // callback itself, and the called flag proves the callback ran.
        called = false;
        API.request(api, params, s -> {
            called = true;
            reply = s;
        });
        // The loop allows up to 500 rounds of 20 ms, about ten seconds, before assertTrue fails.
        // Idling the main looper runs callbacks posted to the UI thread, which Robolectric
        // otherwise holds back.
        for (int i = 0; i < 500 && !called; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(called);
    }

    @Test
    public void okReplyReachesTheCallbackAndAFailureGivesNull() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("userId", "1");
        request("getUserInformation", params);
        assertEquals("王小明", new JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonObject("user").get("realname").getAsString());

        params.put("userId", "999");
        request("getUserInformation", params);
        assertNull(reply);
    }
}
