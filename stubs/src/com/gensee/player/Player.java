// Stand-in for the Gensee live SDK (not served): no Gensee server is reachable here, so a join ends in the SDK's
// "connection failed"; chat and questions sent come back to the sender as the SDK delivers them.
package com.gensee.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSImplChatView;
import com.gensee.view.GSImplVoteView;
import com.gensee.view.GSVideoView;

public class Player {
    /** onJoin code: the room's server could not be connected. */
    public static final int JOIN_CONNECT_FAILED = 8;

    private final Handler main = new Handler(Looper.getMainLooper());
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private GSImplVoteView voteView;
    private GSImplChatView chatView;
    private OnChatListener chatListener;
    private OnQaListener qaListener;
    private UserInfo self;

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSVoteView(GSImplVoteView voteView) {
        this.voteView = voteView;
    }

    public void setGSChatView(GSImplChatView chatView) {
        this.chatView = chatView;
    }

    public void setOnChatListener(OnChatListener listener) {
        this.chatListener = listener;
    }

    public void setOnQaListener(OnQaListener listener) {
        this.qaListener = listener;
    }

    /**
     * Unlike the Gensee SDK, this connects to no server: it records self and posts
     * onJoin(JOIN_CONNECT_FAILED) on the main thread.
     */
    public boolean join(Context context, InitParam param, OnPlayListener listener) {
        self = new UserInfo(param.getUserId(), param.getNickName());
        main.post(() -> listener.onJoin(JOIN_CONNECT_FAILED));
        return true;
    }

    public UserInfo getSelfInfo() {
        return self;
    }

    /** No join ever succeeds here, so there is no room to leave. */
    public boolean leave() {
        return false;
    }

    public boolean release(Context context) {
        docView = null;
        videoView = null;
        voteView = null;
        chatView = null;
        chatListener = null;
        qaListener = null;
        return true;
    }

    public boolean chatToPublic(ChatMsg msg, OnTaskRet ret) {
        main.post(() -> ret.onTaskRet(true, 0, msg.getId()));
        return true;
    }

    /**
     * Sends nothing to a room, unlike the SDK: it posts the question back to the listener's onQa,
     * unanswered, as the caller's own.
     */
    public boolean question(String id, String text) {
        OnQaListener listener = qaListener;
        if (listener == null) {
            return false;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        main.post(() -> listener.onQa(id, text, self != null ? self.getName() : null, null, null, null,
                now, 0, self != null ? self.getUserId() : 0L, false));
        return true;
    }

    public boolean rollCallAck(boolean accept, OnTaskRet ret) {
        return notInRoom(ret);
    }

    public boolean openMic(Context context, boolean open, OnTaskRet ret) {
        return notInRoom(ret);
    }

    public boolean inviteAck(int type, boolean accept, OnTaskRet ret) {
        return notInRoom(ret);
    }

    private boolean notInRoom(OnTaskRet ret) {
        if (ret != null) {
            main.post(() -> ret.onTaskRet(false, 0, "not in a room"));
        }
        return false;
    }
}
