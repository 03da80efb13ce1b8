// Stand-in for the Alibaba IM SDK (not served): the stored messages of a conversation.
package com.alibaba.mobileim.conversation;

public interface YWMessageLoader {
    void deleteMessage(YWMessage message);
}
