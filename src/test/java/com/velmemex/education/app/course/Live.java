package com.velmemex.education.app.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.course.helper.LiveUtil;
import com.velmemex.education.app.course.model.Course;
import com.velmemex.education.utils.sql.SqliteUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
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
        AppDriver.login("13800000001");
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** User 1's lesson on the day {@code days} from today, as the calendar receives it (getCourse). */
    static Course lesson(int days) throws IOException {
        JsonObject reply = AppDriver.post("getCourse", "{\"userId\":\"1\",\"ndate\":\"" + LocalDate.now().plusDays(days) + "\"}");
        return new Gson().fromJson(reply.getAsJsonArray("data").get(0), Course.class);
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
