// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): the controller shown over the video.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the title at the top, and at the bottom a play/pause text button and a "全屏" text
 * button that toggles the player's full-screen state.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView titleView;
    private final TextView playPauseView;
    private final TextView fullScreenView;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        int padding = dp(8);

        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setBackgroundColor(0x66000000);
        titleView.setSingleLine(true);
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playPauseView = new TextView(context);
        playPauseView.setTextColor(Color.WHITE);
        playPauseView.setBackgroundColor(0x66000000);
        playPauseView.setPadding(padding, padding, padding, padding);
        playPauseView.setText("播放");
        playPauseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        addView(playPauseView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START));

        fullScreenView = new TextView(context);
        fullScreenView.setTextColor(Color.WHITE);
        fullScreenView.setBackgroundColor(0x66000000);
        fullScreenView.setPadding(padding, padding, padding, padding);
        fullScreenView.setText("全屏");
        fullScreenView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.toggleFullScreen();
                }
            }
        });
        addView(fullScreenView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setTitle(String title) {
        String text = title != null ? title : "";
        titleView.setText(text);
        titleView.setVisibility(text.isEmpty() ? GONE : VISIBLE);
    }

    void setPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged(boolean playing) {
        playPauseView.setText(playing ? "暂停" : "播放");
    }

    void onFullScreenChanged(boolean fullScreen) {
        fullScreenView.setText(fullScreen ? "退出全屏" : "全屏");
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
