package com.velmemex.education.app.course;

import static org.junit.Assert.assertNotNull;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.sql.SqliteUtil;
import com.velmemex.education.vo.LoginUserVo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

/** Shared steps of the live, replay and download tests: a fresh app and database, logged in as seeded user 1. */
final class Live {
    private Live() {
    }

    static void login() throws ReflectiveOperationException {
        AppDriver.reset();
        clear(SqliteUtil.class, "helper"); // opened on this test's app
        clear(LiveUtil.class, "downloader");
        LiveUtil.vodSite = null;
        RuntimeEnvironment.getApplication();
        for (String table : new String[]{"Course", "LocalCourse", "MDownloadVo", "MJson"}) {
            SqliteUtil.delete(table, null, null); // the database file outlives an earlier test's app
        }
        LoginUserVo user = new LoginUserVo();
        user.setPhone("13800000001");
        user.setPassword(MUtils.getPassword("123456"));
        API.Login1(user, null);
        AppDriver.settle();
        assertNotNull("login failed", Cache.user);
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Posts JSON straight to the stand-in server (to read what the app stored) and returns the reply. */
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

    /** User 1's lesson on the day {@code days} from today, as the calendar receives it (getCourse). */
    static Course lesson(int days) throws IOException {
        JsonObject reply = post("getCourse", "{\"userId\":\"1\",\"ndate\":\"" + LocalDate.now().plusDays(days) + "\"}");
        return new Gson().fromJson(reply.getAsJsonArray("data").get(0), Course.class);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
