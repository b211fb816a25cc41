package com.video.clip.snine.b;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.video.clip.snine.ad.AdManager;

import java.util.List;

/**
 * Keeps one banner for the screens: loaded once from the ad SDK and moved into the frame of the
 * screen that shows it.
 */
public final class BannerAdManager {
    private static final String BANNER_ID = "948000002";
    private static final BannerAdManager INSTANCE = new BannerAdManager();

    private Activity activity;
    private ViewGroup container;
    private View bannerView;

    public static BannerAdManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /** Requests a banner; a loaded one is kept unless refresh asks for a new one. */
    public void load(boolean refresh) {
        if (activity == null || (bannerView != null && !refresh)) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(BANNER_ID)
                .setExpressViewAcceptedSize(ScreenUtil.getScreenWidthDp(activity), 0)
                .build();
        AdManager.get().createAdNative(activity).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "banner: " + code + " " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                bannerView = ads.get(0).getExpressAdView();
                ads.get(0).render();
                putInto(container);
            }
        });
    }

    /** Shows the banner in the given frame, loading one first when there is none yet. */
    public void show(Activity activity, ViewGroup container) {
        attach(activity);
        this.container = container;
        if (bannerView == null) {
            load(false);
        } else {
            putInto(container);
        }
    }

    private void putInto(ViewGroup container) {
        if (container == null || bannerView == null) {
            return;
        }
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        container.removeAllViews();
        container.addView(bannerView);
    }
}
