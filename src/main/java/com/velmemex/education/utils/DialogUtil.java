/*
 * Static helpers that each build and show one dialog and pass the user's choice to a callback;
 * only showDialog returns the dialog it made. The pickers depend on AppManager having a current
 * activity at the time of the call.
 */
package com.velmemex.education.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velmemex.education.common.AppManager;

import java.util.Calendar;
import java.util.List;

import cn.qqtheme.framework.picker.OptionPicker;

/**
 * Menus and pickers; the pickers without an activity argument open over the current activity.
 */
public class DialogUtil {

    public interface OnDatePickListener {
        /** month is 1..12. */
        void onDatePicked(int year, int month, int day);
    }

    public interface OnCityPickListener {
        /** province, city and district. */
        void onCityPicked(String[] names);
    }

    public static void showBottomMenuDialog(Activity activity, final List<String> items, final MCallback<String> callback) {
        // which is the index of the tapped row, so items.get(which) returns the same string that
        // was shown.
        new AlertDialog.Builder(activity)
                .setItems(items.toArray(new String[0]), (dialog, which) -> callback.callback(items.get(which)))
                .show();
    }

    public static void showListPicker(String[] items, int selectedIndex, OptionPicker.OnOptionPickListener listener) {
        OptionPicker picker = new OptionPicker(AppManager.getAppManager().currentActivity(), items);
        picker.setSelectedIndex(selectedIndex);
        picker.setOnOptionPickListener(listener);
        picker.show();
    }

    public static void showDatePicker(final OnDatePickListener listener) {
        Calendar today = Calendar.getInstance();
        // DatePickerDialog counts months from zero, so the month is shifted by one: picking March
        // gives 2 from the dialog and 3 to the listener. The dialog opens on today's date.
        new DatePickerDialog(AppManager.getAppManager().currentActivity(),
                (view, year, month, day) -> listener.onDatePicked(year, month + 1, day),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void showCityPicker(final OnCityPickListener listener) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // Province, city and district are typed into three plain text fields, in the same order as
        // the hints and as the names array.
        final EditText[] fields = {new EditText(activity), new EditText(activity), new EditText(activity)};
        String[] hints = {"省", "市", "区"};
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < fields.length; i++) {
            fields[i].setHint(hints[i]);
            layout.addView(fields[i]);
        }
        // The listener gets the raw text, which is empty for any field left blank; cancel calls
        // nothing.
        new AlertDialog.Builder(activity)
                .setTitle("城市")
                .setView(layout)
                .setPositiveButton("确定", (dialog, which) -> listener.onCityPicked(new String[]{
                        fields[0].getText().toString(), fields[1].getText().toString(), fields[2].getText().toString()}))
                .setNegativeButton("取消", null)
                .show();
    }

    /** Shows view in a dialog and returns it, so the view's buttons can close it. */
    public static Dialog showDialog(Activity activity, boolean cancelable, View view) {
        Dialog dialog = new Dialog(activity);
        // The no-title feature has to be requested before setContentView, or Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }
}
