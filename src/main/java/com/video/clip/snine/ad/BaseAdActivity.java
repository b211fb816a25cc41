package com.video.clip.snine.ad;

import android.widget.FrameLayout;

import com.video.clip.snine.b.AppConfig;
import com.video.clip.snine.base.BaseActivity;

/**
 * A screen that may show an interstitial before the action the user asked for. LauncherActivity
 * sets the timing values from the remote config.
 */
public abstract class BaseAdActivity extends BaseActivity {
    /** When the last interstitial was asked for, in ms. */
    public static long lastAdTime;
    /** When the app last went to the background, in ms. */
    public static long lastBackgroundTime;
    /** Set when the screens are reached from the launcher. */
    public static boolean fromLauncher;
    /** The least time between two interstitials, in ms. */
    public static long adDelayMillis;

    protected FrameLayout adContainer;

    protected void setAdContainer(FrameLayout container) {
        adContainer = container;
    }

    /**
     * Starts the stored action: with ads on and adDelayMillis passed since the last one, an
     * interstitial comes first; the action then goes on to requestStorageAndOpen.
     */
    protected void startPendingAction() {
        long now = System.currentTimeMillis();
        if (!AppConfig.adClosed && now - lastAdTime >= adDelayMillis) {
            lastAdTime = now;
            AdManager.showInterstitial(this, this::requestStorageAndOpen);
        } else {
            requestStorageAndOpen();
        }
    }

    /** Asks for storage access and opens what the stored action needs. */
    protected void requestStorageAndOpen() {
    }
}
