// Stand-in for the Pangle/CSJ ad SDK's TTAdManager (outside SDK).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
