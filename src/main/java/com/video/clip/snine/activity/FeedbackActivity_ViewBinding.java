/*
 * The Butter Knife binding for FeedbackActivity. The constructor fills the activity's topBar and
 * etContent fields from the root view and routes clicks on btnSubmit to onViewClick. unbind
 * reverses all of it, which is why the binding keeps both the activity and the submit view.
 */
package com.video.clip.snine.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import gu.shi.read.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;
    private View viewSubmit;

    public FeedbackActivity_ViewBinding(FeedbackActivity feedbackActivity, View view) {
        this.target = feedbackActivity;
        feedbackActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        feedbackActivity.etContent = Utils.findRequiredViewAsType(view, R.id.etContent, "field 'etContent'", EditText.class);
        // findRequiredView throws when the id is absent, and the description string names the
        // bound method in that error.
        viewSubmit = Utils.findRequiredView(view, R.id.btnSubmit, "method 'onViewClick'");
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not run the
        // submit handler twice.
        viewSubmit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                feedbackActivity.onViewClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        target.topBar = null;
        target.etContent = null;
        // The listener is removed before the view reference is dropped, so the view no longer
        // reaches the activity through the click callback.
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        target = null;
    }
}
