package com.video.clip.snine.entity;

import com.video.clip.snine.App;

import gu.shi.read.R;

/**
 * The store channel this build is for, as the policy request sends it.
 */
public final class ChannelIdConfig {
    private ChannelIdConfig() {
    }

    public static String getValue() {
        return App.getContext().getString(R.string.channel);
    }
}
