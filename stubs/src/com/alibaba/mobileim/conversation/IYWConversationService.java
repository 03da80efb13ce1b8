// Stand-in for the Alibaba IM SDK (not served): the conversations of an IM account.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;

import java.util.List;

public interface IYWConversationService {
    List<YWConversation> getConversationList();

    YWConversation getConversationByConversationId(String conversationId);

    void addP2PPushListener(IYWP2PPushListener listener);

    void removeP2PPushListener(IYWP2PPushListener listener);
}
