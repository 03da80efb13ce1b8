package com.velmemex.education.app.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.app.rongcloud.RongPushMessageEvent;
import com.velmemex.education.common.Constant;
import com.velmemex.education.im.IMManager;
import com.velmemex.education.utils.MUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.util.Map;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the message tests: a fresh process, logging in, the server's own answers, list rows. */
final class Messages {
    private Messages() {
    }

    /** AppDriver's reset plus the messaging state that lives as long as the process. */
    static void reset() throws Exception {
        AppDriver.reset();
        setStatic(RongPushMessageEvent.class, "rongPushMessageEvent", null);
        setStatic(IMManager.class, "TOKEN", null);
        setStatic(IMManager.class, "RETRY", 0);
        IMManager.mTeachers.clear();
        Field cache = RongIM.class.getDeclaredField("userInfoCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(RongIM.getInstance())).clear();
        RongIMClient.getInstance().clearConversations(Conversation.ConversationType.PRIVATE);
        ShadowLog.reset();
    }

    static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Logs in through the login screen (password 123456) and returns the main screen. */
    static MainActivity login(String phone) {
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        return (MainActivity) AppDriver.next();
    }

    static Activity start(Class<? extends Activity> screen) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Registers a new user (password 123456) with the server; answers the user the server made. */
    static JsonObject newUser() throws Exception {
        String phone = String.format("136%08d", System.nanoTime() % 100000000);
        String code = post("getSmsCode", "{\"phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
        return post("appRegister", "{\"phone\":\"" + phone + "\",\"password\":\"" + MUtils.getPassword("123456")
                + "\",\"code\":\"" + code + "\"}").getAsJsonObject("data");
    }

    /** A call to the server as a test makes it, to set up or read what it stored. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.API_SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The row at an adapter position, laid out at a phone's size. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
