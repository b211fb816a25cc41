/*
 * Binds SettingActivity's top bar and toggle icon and routes clicks on four views to its
 * viewClick, which tells them apart by view id. Each clickable view is kept in a field so unbind
 * can remove its listener. unbind then clears the activity's fields and every reference held here.
 */
package com.video.clip.snine.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import gu.shi.read.R;

public class SettingActivity_ViewBinding implements Unbinder {
    private SettingActivity target;
    private View viewNotice;
    private View viewFeedback;
    private View viewPolicy;
    private View viewPrivacy;

   public SettingActivity_ViewBinding(final SettingActivity target, View source) {
        this.target = target;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);

       // This view is both a field and a click target, so it is found once as a plain View and
       // then cast, rather than being looked up twice.
       View view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
       viewNotice = view;
       target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
       // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
       // being debounced, so a fast double tap does not open two screens or flip the toggle twice.
       view.setOnClickListener(new DebouncingOnClickListener() {
           @Override
           public void doClick(View v) {
               target.viewClick(v);
           }
       });

       // The feedback, policy and layoutPrivacy views are only click targets and have no activity
       // field.
       viewFeedback = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
       viewFeedback.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        viewPolicy = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        viewPolicy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        viewPrivacy = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        viewPrivacy.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.qib_user_notice = null;
        viewNotice.setOnClickListener(null);
        viewFeedback.setOnClickListener(null);
        viewPolicy.setOnClickListener(null);
        viewPrivacy.setOnClickListener(null);
        viewNotice = viewFeedback = viewPolicy = viewPrivacy = null;
        target = null;
    }
}
