/*
 * Gates the app on a one-time consent. showPrivacy reads a boolean from the private "privacy"
 * preferences and builds and shows the dialog only while it is unset. The positive button stores
 * the flag, dismisses the dialog and then calls the listener, so later calls return false. The
 * negative button only dismisses and reports, leaving the flag unset, so the dialog appears again
 * next time.
 */
package com.video.clip.snine.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import gu.shi.read.R;

/**
 * Asks for consent to the user agreement and privacy policy the first time; agreeing is
 * remembered, so later starts pass straight on.
 */
public class PrivacyDialog extends Dialog {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    private final OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onNegtiveClick();

        void onPositiveClick();
    }

    private PrivacyDialog(Activity activity, OnClickBottomListener listener) {
        super(activity);
        this.listener = listener;
        // Back and outside touches cannot close the dialog, so the user leaves it through one of
        // the two buttons and the listener hears which one.
        setCancelable(false);
    }

    /** Shows the dialog unless consent was given before; returns whether it is shown. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        // A missing key reads as false, so a fresh install shows the dialog.
        if (activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, listener).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        String appName = getContext().getString(R.string.app_name);
        TextView message = findViewById(R.id.tv_message);
        message.setText("欢迎使用" + appName + "！请您阅读并同意《用户协议》和《隐私政策》后开始使用。");
        findViewById(R.id.btn_positive).setOnClickListener(v -> {
            // apply() writes to disk in the background, but the in-memory value is already true,
            // so a showPrivacy call straight after this returns false.
            getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.btn_negative).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
    }
}
