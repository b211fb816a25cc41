// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the SDK's entry point after init.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
