package com.velmemex.education.app.user.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talsalin.education.R;
import com.velmemex.education.AppDriver;
import com.velmemex.education.app.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the Mine tab tests: logging in to the Mine tab, its views and dialogs. */
final class MineSupport {
    static final String DEMO = "13800000001";

    private MineSupport() {
    }

    /** Logs in through the login screen (password 123456) and returns the main screen on the Mine tab. */
    static MainActivity login(String phone) {
        MainActivity main = AppDriver.signIn(phone);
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
}
