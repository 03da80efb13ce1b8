// Stand-in for the RongCloud push client (not served): a receiver that hands an arrived or clicked push (extras
// pushId, pushContent, extra) to its two callbacks; a click they leave unhandled opens rong://<package>/push_message.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra("pushId"),
                intent.getStringExtra("pushContent"), intent.getStringExtra("extra"));
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            // The returned value is ignored in this stub, so no notification is ever shown; in
            // RongCloud's push client, returning false lets the SDK post its default notification.
            onNotificationMessageArrived(context, message);
        } else if (ACTION_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, message)) {
            Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName()).appendPath("push_message")
                    .appendQueryParameter("pushId", message.getPushId())
                    .appendQueryParameter("pushContent", message.getPushContent())
                    .appendQueryParameter("extra", message.getExtra()).build();
            Intent open = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName target = open.resolveActivity(context.getPackageManager());
            if (target != null) {
                context.startActivity(open.setComponent(target));
            }
        }
    }
}
