// Stand-in for the Pangle/CSJ ad SDK's TTSplashAd (outside SDK): a plain view with skip and time-over.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {
    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    private AdInteractionListener listener;
    private final View view;

    TTSplashAd(Context context, String codeId) {
        view = new StandInAdView(context, "广告 " + codeId, "跳过", 5000, new StandInAdView.Actions() {
            public void onShow() {
                if (listener != null) listener.onAdShow(TTSplashAd.this.view, 0);
            }

            public void onClick() {
                if (listener != null) listener.onAdClicked(TTSplashAd.this.view, 0);
            }

            public void onControl() {
                if (listener != null) listener.onAdSkip();
            }

            public void onTimeOver() {
                if (listener != null) listener.onAdTimeOver();
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
