// Stand-in for the Pangle/CSJ ad SDK's TTFullScreenVideoAd (outside SDK): shows a plain panel over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd extends StandInVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        super(codeId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        show(activity);
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String customScene) {
        // This stub ignores both scene arguments; the SDK uses them to tag the show with a scene.
        show(activity);
    }

    void shownCallback() {
        if (listener != null) listener.onAdShow();
    }

    void clicked() {
        if (listener != null) listener.onAdVideoBarClick();
    }

    void skipped() {
        if (listener != null) listener.onSkippedVideo();
    }

    void completed() {
        if (listener != null) listener.onVideoComplete();
    }

    void closed() {
        if (listener != null) listener.onAdClose();
    }
}
