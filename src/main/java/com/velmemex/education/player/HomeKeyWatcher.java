/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS in startWatch and unregisters it in
 * stopWatch. Call the two in pairs, each stop after a start, because only the latest receiver is
 * kept.
 */
package com.velmemex.education.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the home key is pressed, from the system's close-dialogs broadcast.
 */
public class HomeKeyWatcher {
    private final Context context;
    private OnHomePressedListener listener;
    private BroadcastReceiver receiver;

    public HomeKeyWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    public void startWatch() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Other reasons are ignored; the listener is read as each broadcast arrives, so it
                // may be set or changed after startWatch.
                if ("homekey".equals(intent.getStringExtra("reason")) && listener != null) {
                    listener.onHomePressed();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        context.unregisterReceiver(receiver);
    }

    public interface OnHomePressedListener {
        void onHomePressed();
    }
}
