/*
 * Connects the logged-in user to RongIM chat and keeps the connection state in static fields
 * shared by the listeners and network callbacks. init registers the status, receive, send and
 * user-info listeners first. It then connects with the token stored in preferences, or fetches a
 * token through getToken when that token fails StringUtils.isValid. getToken records teacher names
 * and the token from the server reply and then calls connect, or calls updateToken when the token
 * is blank. A token that RongIM rejects also leads to updateToken, which renews the token on the
 * server and calls getToken again.
 */
package com.velmemex.education.im;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velmemex.education.App;
import com.velmemex.education.common.Cache;
import com.velmemex.education.common.api.API;
import com.velmemex.education.model.XResponse;
import com.velmemex.education.request.api.ChatApi;
import com.velmemex.education.rx.RxUtil;
import com.velmemex.education.rx.SimpleObserver;
import com.velmemex.education.utils.PreferenceManager;
import com.velmemex.education.utils.StringUtils;
import com.velmemex.education.utils.XLog;
import com.velmemex.education.vo.UserIdForm;
import com.velmemex.education.vo.response.ResponseT;
import com.velmemex.education.vo.response.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imkit.utils.SystemUtils;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.HashMap;
import java.util.Map;

/**
 *  RongCloud 融云即时通讯
 */
@SuppressWarnings("all")
public class IMManager {

    /**
     * Set only by a successful connect. It is null until the first connect succeeds.
     */
    private static String USER_ID;

    /**
     * Loaded from preferences by init and replaced by each successful getToken reply. The status
     * listener sets it to null in memory only and does not write that to preferences.
     */
    private static String TOKEN;

    /**
     * Written only by mStatusListener, so it reflects the latest status event and stays false
     * until one arrives.
     */
    private static boolean CONNECTED;

    /**
     * Counts rejected-token callbacks across the whole process, since nothing shown resets it. The
     * check at the connect callback lets five of them through, after which they are ignored.
     */
    private static int RETRY;

    /**
     * Maps a teacher's userId to their realname, filled from the "reacher" array in getToken
     * replies. Entries are only added, and a repeated userId overwrites the earlier name.
     */
    public static Map<String, String> mTeachers = new HashMap<>();

    public static boolean isVip = false;

    /**
     * Returns a placeholder at once, using the userId as both id and name with a fixed logo URI.
     * findUserInfoById meanwhile fetches the real profile and pushes it into RongIM's cache when
     * the reply arrives.
     */
    private static RongIM.UserInfoProvider mInfoProvider = userId -> {
        findUserInfoById(userId);
        return new UserInfo(userId ,userId , Uri.parse("http://rongcloud-web.qiniudn.com/docs_demo_rongcloud_logo.png"));
    };

    static String TAG = "RongIM";

    /**
     * Shows a toast for every incoming message, including the listener's int argument, the sender
     * and the message id.
     */
    private static RongIMClient.OnReceiveMessageListener mMessageListener = (message, i) -> {
        Toast.makeText(App.getInstance(),
                        i + ", 收到新消息: " + message.getSenderUserId() + ", MessageId: " + message.getMessageId()
                , Toast.LENGTH_SHORT).show();
        return false;
    };

    private static RongIMClient.ConnectionStatusListener mStatusListener = status -> {
        switch (status) {
            case CONNECTED:
                CONNECTED = true;
                break;
            case DISCONNECTED:
                CONNECTED = false;
                break;
            // Besides marking the connection down, these three statuses drop the in-memory token.
            case TOKEN_INCORRECT:
            case CONN_USER_BLOCKED:
            case NETWORK_UNAVAILABLE:
                CONNECTED = false;
                TOKEN = null;
                break;
            // The connection is gone here, so CONNECTED is cleared and a toast is shown.
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                CONNECTED = false;
                Toast.makeText(App.getInstance(), "在其他设备登陆了账号.", Toast.LENGTH_SHORT).show();
                break;
        }
    };


    public static void init(Context context) {
        TOKEN = PreferenceManager.getInstance().getString("KEY_RONG_TOKEN");

        // Listeners are installed before any connect call, so the first status change and the
        // first sent message are already handled.
        RongIM.setConnectionStatusListener(mStatusListener);
        RongIM.setOnReceiveMessageListener(mMessageListener);
        RongIM.setUserInfoProvider(mInfoProvider, true);
        RongIM.getInstance().setSendMessageListener(new SendMsgIntercepter());

        if (!StringUtils.isValid(TOKEN)) {
            getToken(context);
        } else {
            connect(context);
        }

    }

    /**
     * 判断融云是否连接
     * */
    public static boolean isConnected() {
        return CONNECTED;
    }

    private static class SendMsgIntercepter implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            // Tags each outgoing message's extra with the sender's id and avatar joined by an
            // underscore, for example "42_" followed by the avatar string. This needs Cache.user
            // to be set before anything is sent.
            message.setExtra(Cache.user.getUserId() + "_" + Cache.user.getAvatar());
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if ((sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM)
                        || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION)
                        || (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP)) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                }
            }
            // The content type only picks which field gets logged; the message itself is not
            // changed.
            MessageContent msgContent = message.getContent();

            if (msgContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) msgContent;
                Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
            } else if (msgContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage = (ImageMessage) msgContent;
                Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (msgContent instanceof VoiceMessage) {//语音消息
                VoiceMessage voiceMessage = (VoiceMessage) msgContent;
                Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (msgContent instanceof RichContentMessage) {//图文消息
                RichContentMessage richContentMessage = (RichContentMessage) msgContent;
                Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(TAG, "onSent-其他消息，自己来判断处理");

            }

            return false;
        }
    }

    /*
    * 根据用户 userId 查找用户
     */
    private static void findUserInfoById(String userId) {
        Map<String, String> params = new HashMap<>();
        params.put("rongyunid", userId);
        // A reply without data or without an avatar returns early because Uri.parse needs a
        // non-null string. In that case only the placeholder from mInfoProvider stays in use.
        API.request("getUserinfo", params, json -> {
            if (json != null) {
                ResponseT<User> response = new Gson().fromJson(json, new TypeToken<ResponseT<User>>(){}.getType());
                if (response == null || response.data == null || response.data.getAvatar() == null) return;
                String nickName = response.data.getNickName();
                String avatar = response.data.getAvatar();
                UserInfo userInfo = new UserInfo(userId , nickName ,Uri.parse(avatar));
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }
        });
    }

    private static void connect(Context context) {
        // Connects only when the current process name equals the package name, so the main process
        // connects and other processes of the app do nothing.
        if (context.getApplicationInfo().packageName.equals(SystemUtils.getCurProcessName(context))) {

            RongIM.connect(TOKEN, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    // Post-increment check: the first rejection sees 0 and proceeds, and the sixth
                    // sees 5 and is skipped.
                    if (RETRY++ < 5) {
                        updateToken(context);
                        Toast.makeText(context, "连接聊天失败, token 失效", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(String s) {
                    // RongIM passes the connected user id here, and it becomes USER_ID.
                    USER_ID = s;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(context, errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    private static void getToken(Context context) {


        // The stored value is a millisecond timestamp saved as a string. Long.valueOf needs it to
        // be numeric whenever it passes isValid.
        String lastTime = PreferenceManager.getInstance().getString("contact_teacher_time");


        // 60*60*1000*12 is 43,200,000 ms, or 12 hours, and fits in an int. A stamp 13 hours old or
        // a missing stamp triggers reception; one 2 hours old does not.
        if(!StringUtils.isValid(lastTime)||(System.currentTimeMillis()-Long.valueOf(lastTime))>60*60*1000*12){

            // Subscribed without an observer, so its result and errors are not used here.
            ChatApi
                    .API.reception(new UserIdForm(Cache.USER_ID ,Cache.USER_PHONE))
                    .compose(RxUtil.io2main())
                    .subscribe();

            // Stamped only when reception runs, so the 12-hour window counts from the last reception.
            PreferenceManager.getInstance().setString("contact_teacher_time",String.valueOf(System.currentTimeMillis()));

        }
        // Runs on every call, whether or not reception ran above.
        ChatApi
                .API.getToken(new UserIdForm(Cache.USER_ID, Cache.USER_PHONE))
                .compose(RxUtil.io2main())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse response) {
                        // The expected data object holds "student" with "rongyun_token", and
                        // "reacher" as either JSON null or an array of objects with "userId" and
                        // "realname".
                        if (response.isSuccess()
                                && response.getData() != null && !response.getData().isJsonNull()) {

                            JsonObject student = response.getData().get("student").getAsJsonObject();
                            JsonElement reacher = response.getData().get("reacher");
                            if(!reacher.isJsonNull()){
                                for(JsonElement ele:reacher.getAsJsonArray()){

                                    mTeachers.put(ele.getAsJsonObject().get("userId").getAsString(),ele.getAsJsonObject().get("realname").getAsString());

                                }
                            }
                            // A blank token goes to updateToken, which comes back here through
                            // getToken. A usable token goes straight to connect.
                            TOKEN = student.get("rongyun_token").getAsString();
                            if(!StringUtils.isValid(TOKEN)){
                                updateToken(context);
                            }  else {
                                connect(context);
                            }
                        } else {
                            XLog.e("IMManager", response.toString());
                        }
                    }

                    @Override
                    public void onError_(Throwable e) {
                        // Keeps SimpleObserver's default error handling and also shows the error
                        // text.
                        super.onError_(e);
                        Toast.makeText(context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Asks the server to renew the token for the logged-in user, then fetches it again. Errors go to
     * SimpleObserver's default handling.
     */
    private static void updateToken(Context context) {

        ChatApi
                .API
                .update(new UserIdForm(Cache.USER_ID, Cache.USER_PHONE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleObserver<XResponse>() {
                    @Override
                    public void onNext_(XResponse xResponse) {
                        // The renewal reply is not read. Any onNext starts a fresh fetch, which
                        // then connects or renews again depending on the token returned.
                        getToken(context);
                    }
                });
    }
}
