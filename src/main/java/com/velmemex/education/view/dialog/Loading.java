/*
 * Keeps one Dialog at a time in a singleton and remembers the activity that owns it. onStar reuses
 * a spinner that is already showing for the same activity and replaces one that belongs to
 * another. dismiss acts only for the owner, so a late call from an old screen cannot hide the new
 * screen's spinner.
 */
package com.velmemex.education.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The app's one "please wait" spinner: onStar shows it over an activity, dismiss hides it again.
 */
public class Loading {
    private static final Loading INSTANCE = new Loading();
    private Dialog mDialog;

    public static Loading getInstance() {
        return INSTANCE;
    }

    public void onStar(Activity activity) {
        // Nothing is shown over a null or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            if (mDialog.getOwnerActivity() == activity) {
                return;
            }
            mDialog.dismiss();
        }
        mDialog = new Dialog(activity);
        mDialog.setOwnerActivity(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(new ProgressBar(activity));
        mDialog.show();
    }

    public void dismiss(Activity activity) {
        if (mDialog != null && mDialog.getOwnerActivity() == activity) {
            // The dialog is not dismissed on a destroyed activity's window; in that case the
            // reference is only dropped.
            if (mDialog.isShowing() && !activity.isDestroyed()) {
                mDialog.dismiss();
            }
            // The reference is cleared even when the dialog was not showing, so the singleton
            // keeps no hold on the activity.
            mDialog = null;
        }
    }
}
