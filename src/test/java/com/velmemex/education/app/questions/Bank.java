package com.velmemex.education.app.questions;

import static org.junit.Assert.assertNotNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.vo.LoginUserVo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the question-bank tests: a fresh app logged in as a seeded user. */
final class Bank {
    private Bank() {
    }

    /** Posts JSON straight to the stand-in server (to set up what a test needs) and returns the reply. */
    static JsonObject post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.API_SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Resets the app and logs in as the seeded user 1 through the app's own login call. */
    static void login() throws ReflectiveOperationException {
        AppDriver.reset();
        RuntimeEnvironment.getApplication();
        LoginUserVo user = new LoginUserVo();
        user.setPhone("13800000001");
        user.setPassword(MUtils.getPassword("123456"));
        API.Login1(user, null);
        AppDriver.settle();
        assertNotNull("login failed", Cache.user);
    }
}
