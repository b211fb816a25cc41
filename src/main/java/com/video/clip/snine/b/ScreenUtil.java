/*
 * Reads the display metrics of the given context to convert screen pixels to dp.
 */
package com.video.clip.snine.b;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels and dp, for sizing ad slots.
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        return pxToDp(context, getScreenWidth(context));
    }

    public static float pxToDp(Context context, float px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // dp is px divided by density: 1080 px at density 3.0 gives 360 dp, the width
        // BannerAdManager asks its banner for.
        return px / dm.density;
    }
}
