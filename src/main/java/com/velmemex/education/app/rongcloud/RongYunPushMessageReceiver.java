/*
 * Receives push notification callbacks from the push library and only logs them: the extra and the
 * content when a notification arrives, and a marker line when one is clicked. Both callbacks
 * return false.
 */
package com.velmemex.education.app.rongcloud;

import android.content.Context;

import com.velmemex.education.utils.XLog;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongYunPushMessageReceiver extends PushMessageReceiver {

    /**
     * The same tag is used for every log line from this receiver.
     */
    private String TAG="PushMessageReceiver";

    /**
     * 推送通知到达时回调，返回 false
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        XLog.e(TAG,"PushMessageReceiver.getExtra() = " + message.getExtra());
        XLog.e(TAG,"PushMessageReceiver.getPushContent() = " + message.getPushContent());

        return false;
    }

    /**
     * 推送通知被点击时回调，返回 false
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        XLog.e(TAG,"onNotificationMessageClicked()");
        return false;
    }
}
