/*
 * Registers one shared instance as the RongIM listener for incoming messages, outgoing messages
 * and connection status changes. init creates that instance at most once, under a class lock, and
 * the constructor does the registration, so listeners are installed only on the first init call.
 * The message callbacks only log. Connection changes are logged too, and being kicked offline by a
 * login on another client shows a confirm dialog on the current activity that logs out when
 * confirmed.
 */
package com.velmemex.education.app.rongcloud;

import android.content.Context;

import com.velmemex.education.common.AppManager;
import com.velmemex.education.common.api.API;
import com.velmemex.education.utils.MCallback;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.view.dialog.ConfirmUI;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class RongPushMessageEvent implements RongIMClient.OnReceiveMessageListener, RongIMClient.ConnectionStatusListener, RongIM.OnSendMessageListener {

	/**
	 * Set only by init and stays null until init has run.
	 */
	private static RongPushMessageEvent rongPushMessageEvent;
    /**
     * Holds the context from the first init call; contexts passed to later calls are ignored.
     */
    private Context mContext;
	
	private RongPushMessageEvent(Context context){
        mContext = context;
        initDefaultListener();
	}
	/**
	 * 设置消息接收、发送和连接状态监听器
	 */
	private  void initDefaultListener(){
		RongIM.getInstance();
		RongIM.setOnReceiveMessageListener(this);//设置消息接收监听器
        RongIM.getInstance().setSendMessageListener(this);//设置发出消息接收监听器
        RongIM.getInstance();
		RongIM.setConnectionStatusListener(this);//设置连接状态监听器
	}

	/**
	 * An instance method that returns the static singleton, so a caller already needs a reference
	 * to use it.
	 */
	public RongPushMessageEvent getInstance(){
		return  rongPushMessageEvent;
	}

    /**
     * 单例模式
     */
	public static void  init(Context context){
		if(rongPushMessageEvent==null){
			synchronized (RongPushMessageEvent.class) {
				if (rongPushMessageEvent == null) {
					// The second null check inside the lock stops two threads that both passed the
					// first check from creating two instances.
					rongPushMessageEvent = new RongPushMessageEvent(context);
				}
			}
		}
	}


	/**
	 * 融云消息接收监听器
	 */
	@Override
	public boolean onReceived(Message message, int left) {
		XLog.e("onReceived");
		return false;
	}
	/**
	 * onSend 在发送消息时执行
	 */
	@Override
	public Message onSend(Message message) {
		XLog.e("onSend");
		// The message is returned unchanged, so it is sent exactly as given.
		return message;
	}

	/**
	 * onSent 在消息发送后执行
	 */
	@Override
	public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
		XLog.e("onSent");
		return false;
	}

	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		// Statuses that are not listed here fall through without any action.
		switch (connectionStatus){
			case CONNECTED:
				// 连接成功
				XLog.e("onChanged-->","连接成功");
				break;
			case DISCONNECTED:
				// 断开连接
				XLog.e("onChanged-->","断开连接");
				break;
			case CONNECTING:
				// 连接中
				XLog.e("onChanged-->","连接中");
				break;
			case NETWORK_UNAVAILABLE:
				// 网络不可用
				XLog.e("onChanged-->","网络不可用");
				break;
			case KICKED_OFFLINE_BY_OTHER_CLIENT:
				XLog.e("onChanged-->","户账户在其他设备登录，本机会被踢掉线");
				// 户账户在其他设备登录，本机会被踢掉线
				ConfirmUI.showConfirm(AppManager.getAppManager().currentActivity(), null, "账户在其他设备登录，本机会被踢掉线", new MCallback<Boolean>() {
					@Override
					public void callback(Boolean obj) {
						if(obj){
							API.logout(AppManager.getAppManager().currentActivity());
						}
					}
				});
				break;
		}
	}
}
