/*
 * Wraps the ad SDK. init starts it with the app id and the app's name, and get hands out the
 * manager that BannerAdManager and showInterstitial load ads from. showInterstitial loads a
 * full-screen ad before running the caller's next step. The personalized-recommendation choice
 * lives in the "ad" preferences.
 */
package com.video.clip.snine.ad;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.video.clip.snine.App;

import gu.shi.read.R;

/**
 * Starts the ad SDK, hands out its manager, and keeps the personalized-recommendation choice.
 */
public final class AdManager {
    private static final String APP_ID = "5000001";
    private static final String INTERSTITIAL_ID = "948000003";
    private static final String PREFS = "ad";
    private static final String KEY_PERSONALIZED = "personalized_recommend";

    private AdManager() {
    }

    /**
     * Reads App.getContext(), so App.onCreate must have run first.
     */
    public static void init(TTAdSdk.InitCallback callback) {
        Context context = App.getContext();
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(APP_ID)
                .appName(context.getString(R.string.app_name))
                .build(), callback);
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    /** Shows an interstitial when the SDK has one; then, or when it has none, runs next. */
    public static void showInterstitial(Activity activity, Runnable next) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(INTERSTITIAL_ID).build();
        get().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load still runs next, so the action goes on without an ad.
                next.run();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.showFullScreenVideoAd(activity);
                // next runs straight after the show call, not when the ad closes.
                next.run();
            }
        });
    }

    public static boolean isPersonalizedRecommend() {
        // Returns true when nothing has been stored yet.
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PERSONALIZED, true);
    }

    public static void setPersonalizedRecommend(boolean on) {
        // apply writes to disk in the background, but the next read already sees the new value.
        App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PERSONALIZED, on).apply();
    }
}
