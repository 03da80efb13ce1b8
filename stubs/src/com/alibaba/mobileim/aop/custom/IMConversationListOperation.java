// Stand-in for the Alibaba IM SDK (not served): customises the SDK's conversation list.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public abstract class IMConversationListOperation {
    private final Pointcut pointcut;

    public IMConversationListOperation(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    public abstract String getConversationHeadPath(Fragment fragment, YWConversation conversation);

    public abstract String getConversationName(Fragment fragment, YWConversation conversation);

    public abstract boolean onItemClick(Fragment fragment, YWConversation conversation);

    public abstract boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation);

    public abstract int getConversationDefaultHead(Fragment fragment, YWConversation conversation);
}
