// Stand-in for the Pangle/CSJ ad SDK's TTNativeExpressAd (outside SDK): only held in lists here.
package com.bytedance.sdk.openadsdk;

public interface TTNativeExpressAd {
}
