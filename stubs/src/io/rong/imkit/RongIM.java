// Stand-in for the RongCloud IM kit (not served): no IM server here; a non-empty token connects, an empty one is
// refused; a private chat records its conversation and asks the app's user-info provider for an unknown user (the
// kit's chat screen itself is not rebuilt).
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static RongIMClient.ConnectionStatusListener statusListener;
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static UserInfoProvider userInfoProvider;

    private OnSendMessageListener sendListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public enum SentMessageErrorCode {
        NOT_IN_CHATROOM, NOT_IN_DISCUSSION, NOT_IN_GROUP, REJECTED_BY_BLACKLIST
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Only stored: this stub never receives a message, so this listener is never called.
     */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * The isCacheUserInfo flag is ignored and provider results are never put in userInfoCache,
     * whereas the kit caches them when the flag is true.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /** The token stands for its user: there is no IM server to ask whose it is. */
    public static RongIM connect(String token, RongIMClient.ConnectCallback callback) {
        boolean valid = token != null && !token.isEmpty();
        MAIN.post(() -> {
            if (statusListener != null) {
                statusListener.onChanged(valid ? ConnectionStatus.CONNECTED : ConnectionStatus.TOKEN_INCORRECT);
            }
            if (valid) {
                callback.onSuccess(token);
            } else {
                callback.onTokenIncorrect();
            }
        });
        return INSTANCE;
    }

    /**
     * Only stored: no message is sent here, so onSend and onSent are never called.
     */
    public void setSendMessageListener(OnSendMessageListener listener) {
        sendListener = listener;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        synchronized (userInfoCache) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /**
     * The context is unused and no screen opens, whereas the kit starts its conversation activity.
     */
    public void startPrivateChat(Context context, String targetId, String title) {
        Conversation c = RongIMClient.getInstance().openConversation(Conversation.ConversationType.PRIVATE, targetId);
        c.setConversationTitle(title);
        c.setReceivedTime(System.currentTimeMillis());
        UserInfo info = cachedUserInfo(targetId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(targetId); // the kit asks the app for a user it shows
        }
        if (info != null && info.getPortraitUri() != null) {
            c.setPortraitUrl(info.getPortraitUri().toString());
        }
    }

    /** The conversations, with the portraits of the users the cache holds. */
    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                for (Conversation c : list) {
                    UserInfo info = cachedUserInfo(c.getTargetId());
                    if (info != null && info.getPortraitUri() != null) {
                        c.setPortraitUrl(info.getPortraitUri().toString());
                    }
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    private UserInfo cachedUserInfo(String userId) {
        synchronized (userInfoCache) {
            return userInfoCache.get(userId);
        }
    }
}
