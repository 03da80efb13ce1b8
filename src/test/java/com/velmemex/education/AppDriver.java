package com.velmemex.education;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalin.education.R;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.common.AppManager;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.Constant;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MUtils;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.vo.LoginUserVo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared steps of the app tests and the start command: the stand-in server, a fresh app state, logging
 * in, the launcher, following the screens the app starts, and waiting for its background work.
 */
public final class AppDriver {
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private static final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

    /**
     * Call before the App is created (tests run with a lazy application): starts the stand-in server
     * where the setting points, if none answers there, and drops the static state an earlier test of this JVM left behind.
     */
    public static void reset() throws ReflectiveOperationException {
        StubServer.startForTests();
        Cache.user = null;
        running.clear();
        setStatic(PreferenceManager.class, "mPreferencemManager");
        setStatic(LocalBroadcastManager.class, "mInstance");
        Field stack = AppManager.class.getDeclaredField("activities");
        stack.setAccessible(true);
        ((Collection<?>) stack.get(AppManager.getAppManager())).clear();
    }

    /** Posts JSON straight to the stand-in server (to set up or read what a test needs) and returns the reply. */
    public static JsonObject post(String path, String json) throws IOException {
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

    /** The rows of a table of the stand-in server as it stored them (what the app posted). */
    public static JsonArray rows(String table) throws IOException {
        return post("__rows", "{\"table\":\"" + table + "\"}").getAsJsonArray("data");
    }

    /** Logs in through the app's own login call (password 123456); creates the App if it is not yet. */
    public static void login(String phone) {
        RuntimeEnvironment.getApplication();
        LoginUserVo user = new LoginUserVo();
        user.setPhone(phone);
        user.setPassword(MUtils.getPassword("123456"));
        API.Login1(user, null);
        settle();
        assertNotNull("login failed", Cache.user);
    }

    /** Logs in through the login screen (password 123456) and returns the main screen it opens. */
    public static MainActivity signIn(String phone) {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        return (MainActivity) next();
    }

    /** The SMS code the stand-in server sends to the phone. */
    public static String smsCode(String phone) throws IOException {
        return post("getSmsCode", "{\"phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
    }

    /** Registers a new user (password 123456) with the server and returns it (phone, userId). */
    public static JsonObject newUser() throws IOException {
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        return post("appRegister", "{\"phone\":\"" + phone + "\",\"password\":\"" + MUtils.getPassword("123456")
                + "\",\"code\":\"" + smsCode(phone) + "\"}").getAsJsonObject("data");
    }

    private static void setStatic(Class<?> type, String name) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Starts the activity the manifest names for the launcher, as Android does. */
    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0).activityInfo;
        return start(main.setClassName(info.packageName, info.name));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            running.add(c);
            settle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to 20 s for the next of the app's activities that the app starts, starts it and ends the finished ones. */
    public static Activity next() {
        Intent intent = null;
        for (long end = System.currentTimeMillis() + 20000; intent == null && System.currentTimeMillis() < end; ) {
            settle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                intent = null; // a system screen (the permission prompt): not the app's
            }
        }
        assertNotNull("no activity was started", intent);
        for (ActivityController<? extends Activity> c : new ArrayList<>(running)) {
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                running.remove(c);
            }
        }
        return start(intent);
    }

    /** A finger swipe from right to left across the view. */
    public static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float from = v.getWidth() * 0.9f;
        float to = v.getWidth() * 0.1f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, to, y, 0));
        settle();
    }

    /**
     * Runs the main looper (its clock in 100 ms steps, drawing the screens as a display would) until it
     * and the app's worker threads (HTTP, Rx, Glide) have been quiet three times in a row, or 20 s pass.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (ActivityController<? extends Activity> c : running) {
                c.get().getWindow().getDecorView().draw(frame); // a display frame, which runs scroll animations
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            quiet = busy() ? 0 : quiet + 1;
        }
    }

    /** Settles the app until the condition holds (work on plain threads included), at most 20 s. */
    public static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            settle();
        }
    }

    private static boolean busy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (t.getState() == Thread.State.RUNNABLE && (n.startsWith("OkHttp http") || n.startsWith("Rx")
                    || n.startsWith("glide") || n.startsWith("AsyncTask"))) {
                return true;
            }
        }
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }
}
