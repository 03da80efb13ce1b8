package com.velmemex.education.app.index;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.vo.LoginUserVo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.common.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared steps of the home tests: a fresh app logged in as a seeded user, screens and views. */
final class Home {
    private Home() {
    }

    /** Resets the app and logs in through the app's own login call (password 123456). */
    static void login(String phone) throws ReflectiveOperationException {
        AppDriver.reset();
        RuntimeEnvironment.getApplication();
        LoginUserVo user = new LoginUserVo();
        user.setPhone(phone);
        user.setPassword(MUtils.getPassword("123456"));
        API.Login1(user, null);
        AppDriver.settle();
        assertNotNull("login failed", Cache.user);
    }

    /** The home tab as the app shows it after login: MainActivity's first fragment, with its first replies. */
    static IndexFragment home() {
        return (IndexFragment) open(MainActivity.class, null).getSupportFragmentManager().getFragments().get(0);
    }

    /** The bound row of a topic of the home feed (at the place the server lists it), scrolled into view. */
    static <T extends RecyclerView.ViewHolder> T row(IndexFragment home, String topicId) throws IOException {
        RecyclerView list = home.getView().findViewById(R.id.list);
        JsonArray topics = post("getHomeTopiclist", "{\"userId\":\"" + Cache.USER_ID + "\",\"page\":1,\"pageSize\":40}")
                .getAsJsonObject("data").getAsJsonArray("topiclist");
        int index = 0;
        while (!topics.get(index).getAsJsonObject().get("topicId").getAsString().equals(topicId)) index++;
        list.scrollToPosition(6 + index);
        AppDriver.settle();
        return (T) list.findViewHolderForAdapterPosition(6 + index);
    }

    /** Posts JSON straight to the stand-in server (to set up or read what a test needs) and returns the reply. */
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

    /** True while the home feed asks for a page (IndexScrollListener's thread that waits before asking included). */
    static boolean loading(IndexFragment home) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(IndexScrollListener.class.getName())) return true;
            }
        }
        return home.adapter.getLoading();
    }

    /** Settles the app until the home feed has its replies to every page asked for. */
    static void settle(IndexFragment home) {
        await(() -> !loading(home));
        AppDriver.settle();
        await(() -> !loading(home));
    }

    /** Settles the app until the condition holds (work on plain threads included), at most 20 s. */
    static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppDriver.settle();
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppDriver.settle();
        return a;
    }

    /** The activity the app started last, opened as Android would. */
    static Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** The first view under root (in layout order) whose text or hint is the given one. */
    static <T extends View> T find(View root, String text) {
        if (root instanceof TextView && (text.equals(((TextView) root).getText().toString())
                || text.equals(String.valueOf(((TextView) root).getHint())))) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return (T) v;
            }
        }
        return null;
    }
}
