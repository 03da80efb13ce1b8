// Stand-in for the Alibaba IM SDK (not served): kinds of conversation.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    Tribe, Custom
}
