// Stand-in for the OpenInstall attribution SDK (not served): receives the data an app was woken up with.
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData appData);
}
