/*
 * Binds the four views of MineVideoActivity from the inflated layout by id and clears them again
 * on unbind. findRequiredViewAsType fails with an error naming the field when an id is absent or
 * its view has the wrong type.
 */
package com.video.clip.snine.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import gu.shi.read.R;

public class MineVideoActivity_ViewBinding implements Unbinder {
    private MineVideoActivity target;

    public MineVideoActivity_ViewBinding(MineVideoActivity target, View source) {
        this.target = target;
        target.topBarLayout = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBarLayout'", QMUITopBarLayout.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.bannerView2 = Utils.findRequiredViewAsType(source, R.id.bannerView2, "field 'bannerView2'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        target.topBarLayout = null;
        target.list = null;
        target.bannerView = null;
        target.bannerView2 = null;
        // Clearing the target last means the binding no longer holds the activity once unbound.
        target = null;
    }
}
