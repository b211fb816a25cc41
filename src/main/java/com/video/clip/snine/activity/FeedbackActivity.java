/*
 * A feedback screen. The top bar gets a title and a back button that finishes the activity. The
 * bound submit button checks the text field: when it is empty it shows an error tip anchored to
 * the field, and otherwise it shows a success tip, clears the field and closes the screen.
 */
package com.video.clip.snine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.base.BaseActivity;

import gu.shi.read.R;

/**
 * 意见反馈页
 */
public class FeedbackActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        if (view.getId() == R.id.btnSubmit) {
            // TextUtils.isEmpty is true only for null or zero-length text, so text made only of
            // spaces still counts as filled and is accepted.
            if (TextUtils.isEmpty(etContent.getText())) {
                showErrorTip(etContent, "请先填写意见");
            } else {
                showSuccessTip(etContent, "提交成功");
                etContent.setText("");
                finish();
            }
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
