// Stand-in for NiceVideoPlayer (com.xiao.nicevideoplayer): the controller shown over the video.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The title at the top and a "全屏" button that toggles the player's full screen. */
public class TxVideoPlayerController extends FrameLayout {
    private final TextView titleView;
    NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        TextView fullScreen = new TextView(context);
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> player.setFullScreen(!player.isFullScreen()));
        addView(fullScreen, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
