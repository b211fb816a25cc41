// Stand-in for the Umeng common SDK (com.umeng.commonsdk): init only records what it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    private static Context appContext;
    private static String appKey;
    private static String channel;
    private static int deviceType;
    private static String pushSecret;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appContext = context != null ? context.getApplicationContext() : null;
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.pushSecret = pushSecret;
    }
}
