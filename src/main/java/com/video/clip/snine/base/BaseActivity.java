package com.video.clip.snine.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.video.clip.snine.b.AppConfig;
import com.video.clip.snine.b.BannerAdManager;

/**
 * Base of every screen: sets the layout, binds its views with ButterKnife, then runs initViews.
 * Also holds the loading and tip dialogs, the banner frames and the back handling.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public Activity activity;
    public Context context;
    private Unbinder unbinder;
    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadOnStart();
    }

    /** Called each time the screen starts; a screen that loads its content there overrides it. */
    protected void loadOnStart() {
    }

    @Override
    public void onBackPressed() {
        handleBackPressed();
    }

    /** Back leaves the screen unless a screen holds it while busy. */
    protected void handleBackPressed() {
        super.onBackPressed();
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create(false);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void showTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showErrorTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showSuccessTip(View view, String message) {
        showTip(view, message, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    /** A short tip, dismissed from the given view after a moment. */
    private void showTip(View view, String message, int iconType) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        view.postDelayed(dialog::dismiss, 1500L);
    }

    /** Fills the first banner frame while ads are on; with ads off both frames are hidden. */
    protected void showBanners(ViewGroup first, ViewGroup second) {
        if (AppConfig.adClosed) {
            if (first != null) {
                first.setVisibility(View.GONE);
            }
            if (second != null) {
                second.setVisibility(View.GONE);
            }
            return;
        }
        BannerAdManager.getInstance().show(this, first);
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
