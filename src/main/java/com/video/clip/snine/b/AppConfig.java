package com.video.clip.snine.b;

import android.content.pm.PackageManager;

import com.video.clip.snine.App;

import gu.shi.read.R;

/**
 * The settings that the config server fills at start-up, read by the ad code and the screens.
 */
public final class AppConfig {
    /** The config server; the system property "server.url" points it elsewhere (runs and tests: 127.0.0.1). */
    private static String serverUrl = System.getProperty("server.url", "http://203.0.113.10/");

    public static String configKey = "gu.shi.read.vivo";
    public static String splashId = "887000001";
    public static String umengKey = "";

    public static boolean adClosed = false;
    public static int adMode = 0;
    public static boolean splashEnabled = true;

    // The app config: its name and, per store, the version that store is still reviewing.
    public static String appName;
    public static String huawei;
    public static String vivo;
    public static String xiaomi;
    public static String oppo;
    public static String three;

    private AppConfig() {
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    public static String getConfigKey() {
        return configKey;
    }

    public static String getSplashId() {
        return splashId;
    }

    public static void setAppName(String name) {
        appName = name;
    }

    public static void setHuawei(String version) {
        huawei = version;
    }

    public static void setVivo(String version) {
        vivo = version;
    }

    public static void setXiaomi(String version) {
        xiaomi = version;
    }

    public static void setOppo(String version) {
        oppo = version;
    }

    public static void setThree(String version) {
        three = version;
    }

    /**
     * True while the store of this build's channel is still reviewing the running version, when
     * the splash is to stay off.
     */
    public static boolean isSplashRestricted() {
        App app = App.getContext();
        String channel = app.getString(R.string.channel);
        String reviewing = "huawei".equals(channel) ? huawei : "vivo".equals(channel) ? vivo
                : "xiaomi".equals(channel) ? xiaomi : "oppo".equals(channel) ? oppo : three;
        try {
            String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            return reviewing != null && reviewing.equals(version);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
