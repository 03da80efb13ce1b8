// Stand-in for the RongCloud push client (not served): push analytics, logged locally (no push server here).
package io.rong.push;

import android.util.Log;

public class RongPushClient {
    public static void recordNotificationEvent(String pushId) {
        Log.i("RongPushClient", "notification opened: " + pushId);
    }
}
