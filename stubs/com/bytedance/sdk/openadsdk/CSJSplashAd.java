// Stand-in for the Pangle/CSJ ad SDK's CSJSplashAd (outside SDK): a plain view; close type 1 skip, 2 time over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class CSJSplashAd {
    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private SplashAdListener listener;
    private final View view;

    CSJSplashAd(Context context, String codeId) {
        // Events come from a local panel (attach, tap, corner button and a 5000 ms timer), not
        // from an ad the SDK rendered.
        view = new StandInAdView(context, "广告 " + codeId, "跳过", 5000, new StandInAdView.Actions() {
            public void onShow() {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
            }

            public void onClick() {
                if (listener != null) listener.onSplashAdClick(CSJSplashAd.this);
            }

            public void onControl() {
                if (listener != null) listener.onSplashAdClose(CSJSplashAd.this, 1);
            }

            public void onTimeOver() {
                if (listener != null) listener.onSplashAdClose(CSJSplashAd.this, 2);
            }
        });
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        return view;
    }
}
