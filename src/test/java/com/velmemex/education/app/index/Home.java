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

import com.google.gson.JsonArray;
import com.velmemex.education.app.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** Shared steps of the home tests: a fresh app logged in as a seeded user, screens and views. */
final class Home {
    private Home() {
    }

    /** Resets the app and logs in through the app's own login call (password 123456). */
    static void login(String phone) throws ReflectiveOperationException {
        AppDriver.reset();
        AppDriver.login(phone);
    }

    /** The home tab as the app shows it after login: MainActivity's first fragment, with its first replies. */
    static IndexFragment home() {
        return (IndexFragment) open(MainActivity.class, null).getSupportFragmentManager().getFragments().get(0);
    }

    /** The bound row of a topic of the home feed (at the place the server lists it), scrolled into view. */
    static <T extends RecyclerView.ViewHolder> T row(IndexFragment home, String topicId) throws IOException {
        RecyclerView list = home.getView().findViewById(R.id.list);
        JsonArray topics = AppDriver.post("getHomeTopiclist", "{\"userId\":\"" + Cache.USER_ID + "\",\"page\":1,\"pageSize\":40}")
                .getAsJsonObject("data").getAsJsonArray("topiclist");
        int index = 0;
        while (!topics.get(index).getAsJsonObject().get("topicId").getAsString().equals(topicId)) index++;
        list.scrollToPosition(6 + index);
        AppDriver.settle();
        return (T) list.findViewHolderForAdapterPosition(6 + index);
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
        AppDriver.await(() -> !loading(home));
        AppDriver.settle();
        AppDriver.await(() -> !loading(home));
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
