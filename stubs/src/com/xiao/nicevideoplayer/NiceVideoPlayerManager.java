// Stand-in for the NiceVideoPlayer library (not served): keeps the player that was started last.
package com.xiao.nicevideoplayer;

public class NiceVideoPlayerManager {
    private static final NiceVideoPlayerManager INSTANCE = new NiceVideoPlayerManager();

    private NiceVideoPlayer current;

    public static NiceVideoPlayerManager instance() {
        return INSTANCE;
    }

    void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    public void suspendNiceVideoPlayer() {
        if (current != null) {
            current.pause();
        }
    }

    public void resumeNiceVideoPlayer() {
        if (current != null) {
            current.restart();
        }
    }

    public void releaseNiceVideoPlayer() {
        if (current != null) {
            current.release();
            current = null;
        }
    }

    /** The stand-in has no full-screen or small-window mode to leave, so back is never taken here. */
    public boolean onBackPressd() {
        return false;
    }
}
