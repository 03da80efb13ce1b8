/*
 * Shows short and long toasts, either as a new Toast per call through the static helpers or,
 * through the lazily created singleton, by reusing one Toast whose text and duration are replaced
 * before each show.
 */
package com.velmemex.education.utils;

import android.widget.Toast;

import com.velmemex.education.App;
import com.velmemex.education.common.AppManager;

public class MToast {
	/**
	 * Created on the first showToast call and reused on every later call.
	 */
	private Toast toast = null;

	public static void t(String msg) {
		if (msg != null) {
			Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void l(String msg) {
		Toast.makeText(AppManager.getAppManager().currentActivity(), msg, Toast.LENGTH_LONG).show();
	}

	private MToast() {
	}

	private static MToast mToast;

	public static MToast getToastInstance() {
		if (mToast == null) {
			synchronized (MToast.class) {
				if (mToast == null) {
					mToast = new MToast();
				}
			}
		}
		return mToast;
	}

	public void showToast(String msg) {
		if (toast == null) {
			toast = Toast.makeText(AppManager.getAppManager().currentActivity(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}
}
