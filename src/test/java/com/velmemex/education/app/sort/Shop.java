package com.velmemex.education.app.sort;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velmemex.education.AppDriver;
import com.velmemex.education.common.Cache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the course tests: a fresh user signed in, the server called directly, and the rows of a list. */
public final class Shop {
    /** Resets the app, registers a new user on the stand-in server and signs in as the app does. */
    public static String signInNewUser() throws Exception {
        AppDriver.reset();
        AppDriver.login(AppDriver.newUser().get("phone").getAsString());
        return Cache.USER_ID;
    }

    /** Posts key/value pairs as the app does and returns the reply. */
    public static JsonObject post(String path, String... pairs) throws Exception {
        JsonObject body = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) body.addProperty(pairs[i], pairs[i + 1]);
        return AppDriver.post(path, body.toString());
    }

    /** The product names of the user's orders of an order type (course orders, then member orders). */
    public static List<String> orders(String userId, String orderType) throws Exception {
        List<String> names = new ArrayList<>();
        for (String type : new String[]{"1", "2"}) {
            post("getMyOrderList", "userId", userId, "orderType", orderType, "type", type, "page", "1", "pageSize", "100")
                    .getAsJsonObject("data").getAsJsonArray("orderList")
                    .forEach(o -> names.add(o.getAsJsonObject().get("productName").getAsString()));
        }
        return names;
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return type.cast(AppDriver.start(intent.setClass(RuntimeEnvironment.getApplication(), type)));
    }

    /** The text of one view (by id) in each row of a list, as the row shows it when bound. */
    public static List<String> column(RecyclerView list, int id) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The laid-out row of the first row whose view (by id) shows the text. */
    public static View row(RecyclerView list, int id, String text) {
        int i = column(list, id).indexOf(text);
        list.scrollToPosition(i);
        AppDriver.settle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Taps the positive button of the dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /** The texts of the views under root that are shown, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) texts.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }
}
