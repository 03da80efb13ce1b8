// Stand-in for the NiceVideoPlayer library (not served): a player view that holds its URL, its controller and its
// play state (start, pause, position) and plays nothing.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_NATIVE = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private int playerType;
    private String url;
    private Map<String, String> headers;
    private NiceVideoPlayerController controller;
    private int state = STATE_IDLE;
    private long position;

    public NiceVideoPlayer(Context context) {
        super(context);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The type is only stored, whereas the library uses it to choose between IjkPlayer and the
     * platform MediaPlayer.
     */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        state = STATE_IDLE;
        position = 0;
    }

    public void setController(NiceVideoPlayerController controller) {
        removeAllViews();
        this.controller = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        if (url != null) {
            NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
            state = STATE_PLAYING;
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    void restart() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    public void seekTo(long position) {
        this.position = position;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    void release() {
        state = STATE_IDLE;
        position = 0;
    }
}
