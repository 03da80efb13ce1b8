package com.velmemex.education.aliim.sample;

import com.alibaba.mobileim.conversation.YWConversation;
import com.velmemex.education.aliim.LoginUtil;

import java.util.List;

/**
 * Reads the conversations of the logged-in IM account.
 */
public class ConversationSampleHelper {

    public List<YWConversation> getAllConversations() {
        return LoginUtil.mIMKit.getConversationService().getConversationList();
    }
}
