/*
 * Read-only holder of the config answer: an integer code, the closeAd and vacation flags, and obj
 * as string pairs, with getters and no setters.
 */
package com.video.clip.snine.entity;

import java.util.Map;

/**
 * The config server's answer to api/queryConfigByKey.
 */
public class AdConfigModel {
    private int code;
    private int closeAd;
    private int vacation;
    private Map<String, String> obj;

    public int getCode() {
        return code;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }

    public Map<String, String> getObj() {
        return obj;
    }
}
