/*
 * Settings screen with a toggle for personalized recommendations and entries that open feedback,
 * the user agreement and the privacy policy. The toggle's icon follows AdManager's stored flag:
 * initViews reads the flag, and each tap flips it and swaps the icon to match.
 */
package com.video.clip.snine.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.video.clip.snine.ad.AdManager;
import com.video.clip.snine.ad.BaseAdActivity;

import gu.shi.read.R;

public class SettingActivity extends BaseAdActivity {

    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;


    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initViews() {
        topBar.setTitle("我的");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);

        qib_user_notice.setImageResource(AdManager.isPersonalizedRecommend() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        // The toggle is visible only when the channel string resource equals one fixed channel
        // name; otherwise it is gone and cannot be tapped.
        qib_user_notice.setVisibility("vivo".equals(getString(R.string.channel)) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View v) {
        switch (v.getId()) {
            // Icon and flag change together, so a tap from the on state leaves the icon closed and
            // the flag false, and the next tap reverses both.
            case R.id.qib_user_notice: {
                if (AdManager.isPersonalizedRecommend()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdManager.setPersonalizedRecommend(false);
                    Toast.makeText(activity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdManager.setPersonalizedRecommend(true);

                    Toast.makeText(activity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case R.id.feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            // Type 1 opens the user agreement and type 0 the privacy policy, matching
            // PrivacyActivity's check for 0.
            case R.id.policy:
                PrivacyActivity.start(activity, 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(activity, 0);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

}
