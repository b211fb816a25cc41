package com.video.clip.snine.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.b.b;
import butterknife.b.c;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import gu.shi.read.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    /**
     * Fills both annotated fields from the layout and sends btnSubmit clicks to onViewClick, so
     * these ids must match FeedbackActivity.
     */
    public FeedbackActivity_ViewBinding(FeedbackActivity feedbackActivity, View view) {
        feedbackActivity.topBar = c.c(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        feedbackActivity.etContent = c.c(view, R.id.etContent, "field 'etContent'", EditText.class);
        c.b(view, R.id.btnSubmit, "method 'onViewClick'").setOnClickListener(new b() {
            @Override
            public void a(View view2) {
                feedbackActivity.onViewClick(view2);
            }
        });
    }
}
