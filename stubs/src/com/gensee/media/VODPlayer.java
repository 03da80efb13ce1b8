// Stand-in for the Gensee replay SDK (not served): no media is decoded; a recording plays as a blank, silent class of
// DURATION ms whose position advances with the clock; a missing local recording reports the SDK's player error.
package com.gensee.media;

import android.os.Handler;
import android.os.Looper;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VODPlayer {
    /** onError code: the player failed. */
    public static final int ERR_PLAYER = -102;
    public static final int DURATION = 45 * 60 * 1000;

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
    private int position;
    private final Runnable tick = this::tick;

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    /** vodIdOrPath is a recording id, or the path of a downloaded recording (it starts with "/"). */
    public boolean play(String vodIdOrPath, OnVodPlayListener listener, String recordId, boolean audioOnly) {
        this.listener = listener;
        if (vodIdOrPath == null || vodIdOrPath.startsWith("/") && !new File(vodIdOrPath).exists()) {
            return report(l -> l.onError(ERR_PLAYER));
        }
        // Position stays at 0 until resume is called in this stub, unlike the Gensee player, which
        // starts playing here.
        position = 0;
        report(l -> l.onInit(0, !audioOnly, DURATION, new ArrayList<>()));
        return report(OnVodPlayListener::onVideoStart);
    }

    public boolean setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) {
            main.post(() -> ret.onTaskRet(true, 0, speed.name()));
        }
        return true;
    }

    public boolean seekTo(int position) {
        int at = this.position = Math.max(0, Math.min(position, DURATION));
        report(l -> l.onSeek(at));
        return report(l -> l.onPosition(at));
    }

    public boolean pause() {
        setPlaying(false);
        return report(OnVodPlayListener::onPlayPause);
    }

    public boolean resume() {
        setPlaying(true);
        return report(OnVodPlayListener::onPlayResume);
    }

    public boolean stop() {
        setPlaying(false);
        return report(OnVodPlayListener::onPlayStop);
    }

    public boolean release() {
        setPlaying(false);
        listener = null;
        docView = null;
        videoView = null;
        return true;
    }

    private void setPlaying(boolean playing) {
        main.removeCallbacks(tick);
        if (playing) {
            main.postDelayed(tick, 1000);
        }
    }

    private void tick() {
        // Position advances 1000 ms per second whatever speed is set in this stub, while the
        // Gensee player plays faster at a higher speed.
        position = Math.min(position + 1000, DURATION);
        int at = position;
        report(l -> l.onPosition(at));
        if (at == DURATION) {
            stop();
        } else {
            main.postDelayed(tick, 1000);
        }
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
