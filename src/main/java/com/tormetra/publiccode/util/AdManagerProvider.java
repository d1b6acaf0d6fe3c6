package com.tormetra.publiccode.util;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Hands out the ad SDK's manager; initialized turns true once it has been asked for.
 */
public class AdManagerProvider {
    public static volatile boolean initialized;

    public static TTAdManager getInstance() {
        initialized = TTAdSdk.isInitSuccess();
        return TTAdSdk.getAdManager();
    }
}
