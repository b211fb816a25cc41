// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk): an ad load or render error.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    final int code;
    final String msg;

    CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
