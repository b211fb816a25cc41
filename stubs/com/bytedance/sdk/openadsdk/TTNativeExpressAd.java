// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): an express (banner) ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {

    View getExpressAdView();

    void render();
}
