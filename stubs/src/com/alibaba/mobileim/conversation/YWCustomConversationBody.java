// Stand-in for the Alibaba IM SDK (not served): a conversation of the system's own kind.
package com.alibaba.mobileim.conversation;

public interface YWCustomConversationBody extends YWConversationBody {
    String getIdentity();
}
