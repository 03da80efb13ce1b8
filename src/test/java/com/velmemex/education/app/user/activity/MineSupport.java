package com.velmemex.education.app.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.LoginActivity;
import com.velmemex.education.app.MainActivity;
import com.velmemex.education.common.Constant;
import com.velmemex.education.utils.MUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the Mine tab tests: logging in to the main screen, a fresh user, the server's own answers. */
final class MineSupport {
    static final String DEMO = "13800000001";

    private MineSupport() {
    }

    /** Logs in through the login screen (password 123456) and returns the main screen on the Mine tab. */
    static MainActivity login(String phone) {
        Activity login = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        MainActivity main = (MainActivity) AppDriver.next();
        main.findViewById(R.id.tab_mine).performClick();
        AppDriver.settle();
        return main;
    }

    /** The view with this id; on the main screen, the Mine tab's. */
    static View find(Activity a, int id) {
        if (a instanceof MainActivity) {
            for (Fragment f : ((MainActivity) a).getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment) return f.getView().findViewById(id);
            }
        }
        return a.findViewById(id);
    }

    /** Taps a view and returns the screen the app starts from it. */
    static Activity open(Activity from, int id) {
        find(from, id).performClick();
        return AppDriver.next();
    }

    /** Taps an option of the list dialog on top (the app's pickers and menus). */
    static void choose(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        AppDriver.settle();
    }

    /** Taps a button (BUTTON_POSITIVE...) of the dialog on top. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppDriver.settle();
    }

    /** Registers a new user (password 123456) with the server and returns it (phone, userId). */
    static JsonObject newUser() throws Exception {
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        String code = post("getSmsCode", "{\"phone\":\"" + phone + "\"}").getAsJsonObject("data").get("code").getAsString();
        return post("appRegister", "{\"phone\":\"" + phone + "\",\"password\":\"" + MUtils.getPassword("123456")
                + "\",\"code\":\"" + code + "\"}").getAsJsonObject("data");
    }

    /** The texts of the views with this id under root, in layout order (a list's rows). */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }

    /** A call to the server as a test makes it, to read what it stored. */
    static JsonObject post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Constant.API_SERVER_URL + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
