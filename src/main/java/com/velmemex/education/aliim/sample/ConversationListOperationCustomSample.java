/*
 * Customizes the IM conversation list through an AOP pointcut so that custom conversations show
 * the head teacher taken from the shared static Cache.user. The head path, the name and the click
 * handler each read Cache.user. When it is null they fall back to null, to a fixed label, or to
 * skipping the chat. The click and long-click handlers never intercept, since they return false
 * and the SDK's own handling still runs.
 */
package com.velmemex.education.aliim.sample;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListOperation;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.velmemex.education.aliim.LoginUtil;
import com.velmemex.education.common.Cache;

/**
 * 切面示例，对会话列表的操作进行AOP扩展。
 *
 */
public class ConversationListOperationCustomSample extends IMConversationListOperation {

	/**
	 * @param pointcut
	 *            作用点
	 */
	public ConversationListOperationCustomSample(Pointcut pointcut) {
		super(pointcut);
	}

	/**
	 * 获取会话头像路径
	 * 有用户信息时返回班主任头像
	 */
	@Override
	public String getConversationHeadPath(Fragment callee, YWConversation conversation) {
		// Every conversation gets the head teacher photo, not only custom ones.
		if(Cache.user != null)
		{
			return  Cache.user.getHeadMasterPhoto();
		}
		return null;
	}
	/**
	 * 获取会话名称
	 */
	@Override
	public String getConversationName(Fragment callee, YWConversation conversation) {
		// Conversations whose body is not a custom one keep their default name, because this
		// returns null.
		if(conversation.getConversationBody() instanceof YWCustomConversationBody){
			if(Cache.user != null)
			{
				return Cache.user.getHeadMasterName();
			}
			return "班主任";
		}
		return null;
	}


	/**
	 * 会话点击事件
	 */
	@Override
	public boolean onItemClick(Fragment callee, YWConversation conversation) {
		// A click on a custom conversation opens the head-teacher chat only when a user is cached.
		if (conversation.getConversationType() == YWConversationType.Custom) {
			YWCustomConversationBody customConversationBody = (YWCustomConversationBody) conversation.getConversationBody();
			//打开与班主任的聊天
			if(Cache.user != null) {

				LoginUtil.openIM(callee.getActivity(),Cache.user.getHeadMasterTaobaoId(),null);
			}
			// 如果希望拦截此次点击事件，不执行IM自带逻辑，那么返回true，否则返回false
			return false;
		}
		return false;
	}

	/**
	 * 会话长按事件
	 */
	@Override
	public boolean onConversationItemLongClick(Fragment callee,
                                               YWConversation conversation) {
		return false;
	}

	@Override
	public int getConversationDefaultHead(Fragment callee, YWConversation conversation) {
		return 0;
	}
}
