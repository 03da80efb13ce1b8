// Stand-in for the Alibaba IM SDK (not served): an IM account's kit; no IM server is here, so its conversation
// service holds no conversation and never pushes; its chat screen is not rebuilt (the intent opens nothing here).
package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;

import java.util.ArrayList;
import java.util.List;

public class YWIMKit {
    private final IYWConversationService conversationService = new IYWConversationService() {
        private final List<IYWP2PPushListener> listeners = new ArrayList<>();

        @Override
        public List<YWConversation> getConversationList() {
            return new ArrayList<>();
        }

        @Override
        public YWConversation getConversationByConversationId(String conversationId) {
            return null;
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

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public Intent getChattingActivityIntent(String userId, String appKey) {
        return new Intent("com.alibaba.mobileim.CHAT").putExtra("userId", userId).putExtra("appKey", appKey);
    }
}
