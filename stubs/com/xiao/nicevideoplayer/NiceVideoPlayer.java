// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer), the video player view library.
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import java.util.Map;

/**
 * A FrameLayout wrapping a VideoView that fills it, with an optional controller on top.
 * Full screen is a state toggled from the controller: while on, the activity window hides
 * the status bar.
 */
public class NiceVideoPlayer extends FrameLayout {

    private final VideoView videoView;
    private TxVideoPlayerController controller;
    private int playerType;
    private String url;
    private Map<String, String> headers;
    private boolean released;
    private boolean fullScreen;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (controller != null) {
                    controller.onPlayStateChanged(false);
                }
            }
        });
    }

    /** Kept for the caller; it has no effect on playback. */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
        released = false;
        applySource();
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
            this.controller.setPlayer(null);
        }
        this.controller = controller;
        if (controller != null) {
            if (controller.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            controller.setPlayer(this);
        }
    }

    /** Starts playback and registers this player as the current one. */
    public void start() {
        if (released && url != null) {
            released = false;
            applySource();
        }
        NiceVideoPlayerManager.instance().setCurrent(this);
        videoView.start();
        if (controller != null) {
            controller.onPlayStateChanged(true);
        }
    }

    /** Whether the player is in full screen. */
    public boolean b() {
        return fullScreen;
    }

    /** Leaves full screen; returns whether it was in full screen. */
    public boolean c() {
        if (!fullScreen) {
            return false;
        }
        fullScreen = false;
        Activity activity = findActivity();
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (controller != null) {
            controller.onFullScreenChanged(false);
        }
        return true;
    }

    void enterFullScreenState() {
        if (fullScreen) {
            return;
        }
        fullScreen = true;
        Activity activity = findActivity();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (controller != null) {
            controller.onFullScreenChanged(true);
        }
    }

    void toggleFullScreen() {
        if (fullScreen) {
            c();
        } else {
            enterFullScreenState();
        }
    }

    boolean isPlaying() {
        return videoView.isPlaying();
    }

    void pause() {
        videoView.pause();
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }

    /** Stops playback and frees the media player; start() sets the source up again. */
    void release() {
        c();
        videoView.stopPlayback();
        released = true;
        if (controller != null) {
            controller.onPlayStateChanged(false);
        }
    }

    private void applySource() {
        if (url == null) {
            return;
        }
        if (headers != null && !headers.isEmpty()) {
            videoView.setVideoURI(Uri.parse(url), headers);
        } else {
            videoView.setVideoPath(url);
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
