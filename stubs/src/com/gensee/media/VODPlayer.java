// Stand-in for the Gensee replay SDK (not served): plays nothing; a play reports the SDK's error (no media server is
// reachable for a recording id, and no local recording is decoded), the other calls their own callbacks.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.util.List;

public class VODPlayer {
    /** onError codes: loading timed out; the player failed. */
    public static final int ERR_TIMEOUT = -101;
    public static final int ERR_PLAYER = -102;

    public interface OnVodPlayListener {
        void onInit(int result, boolean haveVideo, int duration, List<DocInfo> docs);

        void onVideoSize(int position, int width, int height);

        void onAudioLevel(int level);

        void onPageSize(int position, int width, int height);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onDocInfo(List<DocInfo> docs);

        void onSeek(int position);

        void onCaching(boolean caching);

        void onVideoStart();

        void onError(int errCode);

        void onChatCensor(String type, String id);

        void onChat(List<ChatMsg> msgs);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnVodPlayListener listener;
    private GSDocViewGx docView;
    private GSVideoView videoView;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    /** vodIdOrPath is a recording id, or the path of a downloaded recording (it starts with "/"). */
    public boolean play(String vodIdOrPath, OnVodPlayListener listener, String recordId, boolean audioOnly) {
        this.listener = listener;
        boolean vodId = vodIdOrPath != null && !vodIdOrPath.startsWith("/");
        report(l -> l.onError(vodId ? ERR_TIMEOUT : ERR_PLAYER));
        return true;
    }

    public boolean setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) {
            main.post(() -> ret.onTaskRet(true, 0, speed.name()));
        }
        return true;
    }

    public boolean seekTo(int position) {
        return report(l -> l.onSeek(position));
    }

    public boolean pause() {
        return report(OnVodPlayListener::onPlayPause);
    }

    public boolean resume() {
        return report(OnVodPlayListener::onPlayResume);
    }

    public boolean stop() {
        return report(OnVodPlayListener::onPlayStop);
    }

    public boolean release() {
        listener = null;
        docView = null;
        videoView = null;
        return true;
    }

    private interface Callback {
        void to(OnVodPlayListener listener);
    }

    private boolean report(Callback callback) {
        OnVodPlayListener l = listener;
        if (l == null) {
            return false;
        }
        main.post(() -> callback.to(l));
        return true;
    }
}
