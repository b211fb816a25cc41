// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): it initialises at once, and every ad request
// answers, on the main thread, that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final int NO_AD_CODE = 20001;
    private static final String NO_AD_MESSAGE = "no ad";

    private static volatile boolean initSuccess;

    private static final TTAdNative NO_AD = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis) {
            postMain(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD_CODE, NO_AD_MESSAGE)));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            postMain(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            postMain(() -> listener.onError(NO_AD_CODE, NO_AD_MESSAGE));
        }
    };

    private TTAdSdk() {
    }

    /** Marks init done and calls success() on the main thread. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        postMain(callback::success);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return context -> NO_AD;
    }

    private static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }
}
