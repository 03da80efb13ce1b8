// Stand-in for the Alibaba IM SDK (not served): one conversation.
package com.alibaba.mobileim.conversation;

public interface YWConversation {
    YWMessageLoader getMessageLoader();

    String getConversationId();

    String getLatestContent();

    YWConversationBody getConversationBody();

    int getUnreadCount();

    YWConversationType getConversationType();
}
