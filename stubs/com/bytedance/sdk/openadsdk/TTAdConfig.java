// Stand-in for the Pangle / CSJ ad SDK (com.bytedance.sdk.openadsdk): the SDK's init configuration.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    private final String appId;
    private final String appName;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    String appId() {
        return appId;
    }

    String appName() {
        return appName;
    }

    public static class Builder {

        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
