/*
 * Plays one video given by the rawId extra with NiceVideoPlayer's native player, under a
 * controller titled by the title extra, and shows banners. start packs title and rawId into the
 * Intent that initPlayer reads back. The top bar offers back and a cut action that hands the same
 * rawId to CutActivity. Back leaves full screen first, and onDestroy releases the player through
 * NiceVideoPlayerManager.
 */
package com.video.clip.snine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.activity.function.CutActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import gu.shi.read.R;

import com.video.clip.snine.ad.BaseAdActivity;

public class SimplePlayer extends BaseAdActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    @BindView(R.id.bannerView2)
    FrameLayout bannerView2;

    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        // rawId is used as the player's source and is passed unchanged to the cut screen.
        String rawId = getIntent().getStringExtra("rawId");

        topBar.setTitle(title);

        topBar.addLeftImageButton(R.mipmap.icon_back, R.id.top_bar_right_image).setOnClickListener(
                this::onBackClick);
        topBar.addRightTextButton("剪辑", R.id.top_bar_right_image).setOnClickListener(v -> onCutClick(rawId, v));

        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        // The null second argument sets the source with no request headers.
        videoPlayer.setUp(rawId, null);
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();

        // ad
        showBanners(bannerView, bannerView2);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCutClick(String rawId, View v) {
        CutActivity.launch(this, rawId, "视频剪辑");
    }

    public static void start(Context context, String title, String rawId) {
        Intent starter = new Intent(context, SimplePlayer.class);
        starter.putExtra("title", title);
        starter.putExtra("rawId", rawId);
        context.startActivity(starter);
    }

    @Override
    protected void initViews() {
        initPlayer();
    }

    @Override
    protected void handleBackPressed() {
        // While in full screen, back leaves full screen instead of closing the screen. Only otherwise
        // does the base handling run.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
            return;
        }
        super.handleBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the current player through the manager before the activity is torn down, so
        // playback stops when this screen is destroyed.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_play;
    }
}
