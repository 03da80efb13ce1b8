// Stand-in for the Gensee replay SDK (not served): the recording of a room is named by the room's number (no
// Gensee site is here to look it up or to hold chat/question history).
package com.gensee.vod;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

public class VodSite {
    /** onVodErr code: the request names no room. */
    public static final int ERR_PARAM = -107;

    public interface OnVodListener {
        void onVodObject(String vodId);

        void onQaHistory(String vodId, List<QAMsg> qas, int start, boolean allFinished);

        void onChatHistory(String vodId, List<ChatMsg> chats, int start, boolean allFinished);

        void onVodDetail(VodObject vodObject);

        void onVodErr(int errCode);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodListener listener;

    public VodSite(Context context) {
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public boolean getVodObject(InitParam param) {
        OnVodListener l = listener;
        String number = param.getNumber();
        if (l == null) {
            return false;
        }
        main.post(() -> {
            if (number == null || number.isEmpty()) {
                l.onVodErr(ERR_PARAM);
            } else {
                l.onVodObject(number);
            }
        });
        return true;
    }

    /** No site holds a room's history here: it reports an empty, finished batch. */
    public void getChatHistory(String vodId, int page) {
        OnVodListener l = listener;
        if (l != null) {
            main.post(() -> l.onChatHistory(vodId, new java.util.ArrayList<>(), page, true));
        }
    }

    public void getQaHistory(String vodId, int page) {
        OnVodListener l = listener;
        if (l != null) {
            main.post(() -> l.onQaHistory(vodId, new java.util.ArrayList<>(), page, true));
        }
    }
}
