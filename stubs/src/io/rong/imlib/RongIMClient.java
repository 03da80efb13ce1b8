// Stand-in for the RongCloud IM library (not served): no IM server here; it keeps the conversations opened in this
// process.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED, CONNECTING, NETWORK_UNAVAILABLE, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, CONN_USER_BLOCKED
        }

        void onChanged(ConnectionStatus status);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    /**
     * ErrorCode here is a plain class that any code can build with any number and message, unlike
     * RongCloud's library, where ErrorCode is an enum of fixed codes.
     */
    public static class ErrorCode {
        private final int code;
        private final String message;

        public ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return code + " " + message;
        }
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /** The conversation of that type with targetId, recorded when first opened. */
    public synchronized Conversation openConversation(Conversation.ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        Conversation c = conversations.get(key);
        if (c == null) {
            c = new Conversation();
            c.setConversationType(type);
            c.setTargetId(targetId);
            conversations.put(key, c);
        }
        return c;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> list;
        synchronized (this) {
            list = new ArrayList<>(conversations.values());
        }
        main.post(() -> callback.onSuccess(list));
    }

    public synchronized boolean clearConversations(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> cleared = Arrays.asList(types);
        return conversations.values().removeIf(c -> cleared.contains(c.getConversationType()));
    }
}
