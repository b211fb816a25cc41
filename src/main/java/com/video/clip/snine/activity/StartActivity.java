/*
 * Entry screen that either asks for privacy consent or goes straight on to LauncherActivity,
 * finishing itself once one of these paths is taken.
 */
package com.video.clip.snine.activity;

import com.video.clip.snine.base.BaseActivity;
import com.video.clip.snine.view.PrivacyDialog;

import gu.shi.read.R;

import kotlin.Pair;

/** * 入口页面 * */
public final class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // 隐私协议弹窗

        if(!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                // The empty Pair array starts LauncherActivity with no extras.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        }))
        {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }
    }
}
