// Stand-in for the Pangle/CSJ ad SDK's TTRewardVideoAd (outside SDK): the reward arrives when the video runs out.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd extends StandInVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        super(codeId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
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
        if (listener != null) {
            listener.onVideoComplete();
            // Fixed here: always verified, amount 1, empty name, no error; the SDK reports the
            // reward set up for the ad slot and can report it unverified.
            listener.onRewardVerify(true, 1, "", 0, "");
            listener.onRewardArrived(true, 0, new Bundle());
        }
    }

    void closed() {
        if (listener != null) listener.onAdClose();
    }
}
