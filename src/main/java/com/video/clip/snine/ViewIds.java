/*
 * Gives each view that a screen looks up a named constant holding its R.id, and screens pass these
 * fields to findViewById in place of R.id. Several fields are aliases in two naming styles for one
 * id, so a screen written in either style finds the same view.
 */
package com.video.clip.snine;

import gu.shi.read.R;

/**
 * The view ids the screens look up by name, each the R.id of that view.
 */
public final class ViewIds {
    // MainActivity
    public static final int adContainer = R.id.adContainer;
    public static final int bannerView = R.id.bannerView;
    public static final int btnSetting = R.id.btnSetting;
    public static final int btnToVideo = R.id.btnToVideo;
    public static final int btnCut = R.id.btnCut;
    public static final int btnMineVideo = R.id.btnMineVideo;
    /**
     * R.id.btnMirror is a different id from btn_mirror further down, so the two are not aliases.
     */
    public static final int btnMirror = R.id.btnMirror;
    public static final int btnMute = R.id.btnMute;

    // the function screens
    public static final int top_bar = R.id.topbar;
    /**
     * Same id as top_bar. topBar below points at R.id.topBar, a separate id that differs only in
     * case.
     */
    public static final int TOP_BAR = R.id.topbar;
    public static final int topBar = R.id.topBar;
    public static final int video_view = R.id.video_view;
    /**
     * Alias of video_view. Each pair after it, down to secondAdContainer, holds one id under two
     * names.
     */
    public static final int videoView = R.id.video_view;
    public static final int video_seek_bar = R.id.video_seek_bar;
    public static final int videoSeekBar = R.id.video_seek_bar;
    public static final int tv_time1 = R.id.tv_time1;
    public static final int tvTime1 = R.id.tv_time1;
    public static final int tv_time2 = R.id.tv_time2;
    public static final int tvTime2 = R.id.tv_time2;
    public static final int tv_video_cutter_time = R.id.tv_video_cutter_time;
    public static final int tvVideoCutterTime = R.id.tv_video_cutter_time;
    public static final int container_first = R.id.container_first;
    public static final int firstAdContainer = R.id.container_first;
    public static final int container_second = R.id.container_second;
    public static final int secondAdContainer = R.id.container_second;
    public static final int texture_view = R.id.texture_view;
    public static final int btn_mirror = R.id.btn_mirror;
    public static final int cb_inverted_audio = R.id.cb_inverted_audio;
    public static final int cb_inverted_video = R.id.cb_inverted_video;
    public static final int emptyView = R.id.emptyView;
    public static final int EMPTY_VIEW = R.id.emptyView;
    /**
     * The upper-case names from here on map to the snake_case ids, e.g. LL_AUDIO to R.id.ll_audio.
     */
    public static final int LL_AUDIO = R.id.ll_audio;
    public static final int TV_AUDIO_NAME = R.id.tv_audio_name;
    public static final int TV_COUNT = R.id.tv_count;
    public static final int TV_PLAY_TIME = R.id.tv_play_time;
    public static final int IB_PLAY = R.id.ib_play;
    public static final int SEEK_BAR_AUDIO = R.id.seek_bar_audio;
    public static final int recyclerMyVideo = R.id.recycler_my_video;
    public static final int previewImage = R.id.preview_image;

    /**
     * The class holds only constants, and the private constructor keeps it from being
     * instantiated.
     */
    private ViewIds() {
    }
}
