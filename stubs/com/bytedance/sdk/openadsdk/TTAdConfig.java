// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): the SDK's init configuration.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    final String appId;
    final String appName;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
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

        /**
         * Only the app id and name are kept here, while the SDK's builder also accepts further
         * settings.
         */
        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
