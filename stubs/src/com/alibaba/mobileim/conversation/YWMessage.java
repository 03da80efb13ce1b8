// Stand-in for the Alibaba IM SDK (not served): one message.
package com.alibaba.mobileim.conversation;

public interface YWMessage {
    String getContent();

    int getSubType();

    String getConversationId();

    int getCustomMsgSubType();
}
