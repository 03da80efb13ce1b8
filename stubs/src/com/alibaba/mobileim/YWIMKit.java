// Stand-in for the Alibaba IM SDK (not served): an IM account's kit; no IM server is here, so a login succeeds for
// any account with a password and nothing is ever pushed; opening a chat records a conversation with that contact,
// kept per account for the process, and the conversation list shows those; the chat screen is not rebuilt (the intent
// opens nothing here).
package com.alibaba.mobileim;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YWIMKit {
    /** The conversations opened by each account in this process, by conversation id. */
    private static final Map<String, Map<String, YWConversation>> OPENED = new HashMap<>();

    private final Map<String, YWConversation> conversations;

    private final IYWConversationService conversationService = new IYWConversationService() {
        private final List<IYWP2PPushListener> listeners = new ArrayList<>();

        @Override
        public List<YWConversation> getConversationList() {
            return new ArrayList<>(conversations.values());
        }

        @Override
        public YWConversation getConversationByConversationId(String conversationId) {
            return conversations.get(conversationId);
        }

        @Override
        public void addP2PPushListener(IYWP2PPushListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeP2PPushListener(IYWP2PPushListener listener) {
            listeners.remove(listener);
        }
    };

    public YWIMKit(String userId) {
        conversations = OPENED.computeIfAbsent(String.valueOf(userId), k -> new LinkedHashMap<>());
    }

    /** Answers whether the account logged in: any account with a password does, as no IM server is here to ask. */
    public boolean login(String password) {
        return !TextUtils.isEmpty(password);
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    /** Records the conversation with this contact, then returns the SDK's chat screen intent. */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        if (!conversations.containsKey(userId)) conversations.put(userId, conversation(userId, appKey));
        return new Intent("com.alibaba.mobileim.CHAT").putExtra("userId", userId).putExtra("appKey", appKey);
    }

    /** A conversation with one contact; its id is the contact's. */
    private static YWConversation conversation(String userId, String appKey) {
        IYWContact contact = new IYWContact() {
            @Override
            public String getAppKey() {
                return appKey;
            }

            @Override
            public String getUserId() {
                return userId;
            }

            @Override
            public String getShowName() {
                return userId;
            }

            @Override
            public String getAvatarPath() {
                return null;
            }
        };
        YWP2PConversationBody body = () -> contact;
        return new YWConversation() {
            @Override
            public YWMessageLoader getMessageLoader() {
                return message -> { };
            }

            @Override
            public String getConversationId() {
                return userId;
            }

            @Override
            public String getLatestContent() {
                return "";
            }

            @Override
            public YWConversationBody getConversationBody() {
                return body;
            }

            @Override
            public int getUnreadCount() {
                return 0;
            }

            @Override
            public YWConversationType getConversationType() {
                return null;
            }
        };
    }
}
