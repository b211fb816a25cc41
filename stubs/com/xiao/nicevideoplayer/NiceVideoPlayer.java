// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): a FrameLayout around android.widget.VideoView.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * Plays one path in a VideoView that fills it. Full screen is a state the controller's button
 * toggles: while on, the window hides the status bar.
 */
public class NiceVideoPlayer extends FrameLayout {
    public static final int TYPE_NATIVE = 222;

    private final VideoView videoView;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Kept for the caller: this player has one type. */
    public void setPlayerType(int playerType) {
    }

    /** The app plays local paths, so headers are not sent. */
    public void setUp(String url, Map<String, String> headers) {
        videoView.setVideoPath(url);
    }

    public void setController(TxVideoPlayerController controller) {
        controller.player = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start() {
        NiceVideoPlayerManager.instance().current = this;
        videoView.start();
    }

    /** Whether the player is in full screen. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** Leaves full screen; false when it was not in it. */
    public boolean exitFullScreen() {
        if (!fullScreen) {
            return false;
        }
        setFullScreen(false);
        return true;
    }

    void setFullScreen(boolean on) {
        fullScreen = on;
        if (on) {
            ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    void release() {
        exitFullScreen();
        videoView.stopPlayback();
    }
}
