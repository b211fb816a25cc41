// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): SDK init. This stand-in initialises at once and
// every ad request answers, on the main thread, that no ad is available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MESSAGE = "no ad";

    private static volatile boolean initSuccess;
    private static volatile TTAdConfig config;
    private static volatile Context appContext;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }
    };

    private TTAdSdk() {
    }

    /** Marks init done and calls success() on the main thread. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        TTAdSdk.appContext = context != null ? context.getApplicationContext() : null;
        TTAdSdk.config = config;
        initSuccess = true;
        if (callback != null) {
            postMain(new Runnable() {
                @Override
                public void run() {
                    callback.success();
                }
            });
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static void postMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface InitCallback {

        void success();

        void fail(int code, String message);
    }

    /** Answers every load with the no-ad failure, posted on the main thread. */
    private static final class NoAdNative implements TTAdNative {

        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeoutMillis) {
            if (listener == null) {
                return;
            }
            postMain(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashLoadFail(new CSJAdError(NO_AD_CODE, NO_AD_MESSAGE));
                }
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener == null) {
                return;
            }
            postMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
            if (listener == null) {
                return;
            }
            postMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(NO_AD_CODE, NO_AD_MESSAGE);
                }
            });
        }
    }
}
