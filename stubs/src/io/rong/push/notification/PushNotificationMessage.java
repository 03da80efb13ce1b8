// Stand-in for the RongCloud push client (not served): one push notification.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushId;
    private final String pushContent;
    private final String extra;

    public PushNotificationMessage(String pushId, String pushContent, String extra) {
        this.pushId = pushId;
        this.pushContent = pushContent;
        this.extra = extra;
    }

    public String getPushId() {
        return pushId;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getExtra() {
        return extra;
    }
}
