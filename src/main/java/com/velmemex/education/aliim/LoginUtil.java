package com.velmemex.education.aliim;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;

/**
 * The app's Alibaba IM account: logging it in, its kit once logged in, and opening a chat with a contact.
 */
public class LoginUtil {

    /** Null until the IM account logs in. */
    public static YWIMKit mIMKit;

    /** Logs the user's IM account in; the kit is kept when the login succeeds, else there is none. */
    public static void login(String account, String password) {
        YWIMKit kit = new YWIMKit(account);
        mIMKit = kit.login(password) ? kit : null;
    }

    public static void openIM(Context context, String userId, String appKey) {
        if (mIMKit == null) {
            Toast.makeText(context, "聊天账号未登录", Toast.LENGTH_SHORT).show();
            return;
        }
        context.startActivity(mIMKit.getChattingActivityIntent(userId, appKey));
    }
}
