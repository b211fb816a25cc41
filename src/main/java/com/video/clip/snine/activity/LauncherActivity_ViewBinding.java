/*
 * A Butter Knife binding that assigns the required splash_container FrameLayout to
 * LauncherActivity.mSplashContainer and fails at construction if that view is missing. unbind
 * nulls that field and drops the activity reference.
 */
package com.video.clip.snine.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import gu.shi.read.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity launcherActivity, View view) {
        this.target = launcherActivity;
        launcherActivity.mSplashContainer = Utils.findRequiredViewAsType(view, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.mSplashContainer = null;
        target = null;
    }
}
