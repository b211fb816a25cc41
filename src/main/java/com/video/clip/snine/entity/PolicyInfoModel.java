package com.video.clip.snine.entity;

/**
 * The config server's answer to api/getPolicyInfo: the page of the asked document.
 */
public class PolicyInfoModel {
    private int code;
    private String msg;
    private Obj obj;

    public int getCode() {
        return code;
    }

    public Obj getObj() {
        return obj;
    }

    @Override
    public String toString() {
        return "PolicyInfoModel{code=" + code + ", msg=" + msg + ", pageUrl=" + (obj == null ? null : obj.pageUrl) + "}";
    }

    public static class Obj {
        private String pageUrl;

        public String getPageUrl() {
            return pageUrl;
        }
    }
}
