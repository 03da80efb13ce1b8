// Stand-in for the OpenInstall attribution SDK (not served): no attribution service is here, so no wake-up is found.
package com.fm.openinstall;

import android.content.Intent;

import com.fm.openinstall.listener.AppWakeUpAdapter;

public class OpenInstall {
    /** Returns whether a wake-up was found and delivered: never here. */
    public static boolean getWakeUp(Intent intent, AppWakeUpAdapter adapter) {
        return false;
    }
}
