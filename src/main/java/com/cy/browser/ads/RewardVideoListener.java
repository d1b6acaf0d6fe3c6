/*
 * Receives the load result of a reward video started by AdManager.loadRewardVideo and carries its
 * activity, index and callback. On an error, or when the activity or cached ad is null, it falls
 * back to a full-screen load and allows the caller at once. Otherwise it attaches a
 * RewardInteractionListener and shows the video, leaving the callback to that listener's close
 * event.
 */
package com.cy.browser.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

 class RewardVideoListener implements TTAdNative.RewardVideoAdListener {

     final AdManager adManager;
    final Activity activity;
    final int index;
    final AdManager.AdCallback callback;

     RewardVideoListener(AdManager adManager, Activity activity, int index, AdManager.AdCallback callback) {
        this.adManager = adManager;
        this.activity = activity;
        this.index = index;
        this.callback = callback;
    }

        @Override
        public void onError(int code, String message) {
            // The fallback both loads a full-screen ad and reports allow=true, so the caller is
            // not left waiting.
            adManager.loadFullScreen(activity, index);
            adManager.notifyCallback(callback, true, false);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {

        }

        @Override
        public void onRewardVideoCached(TTRewardVideoAd ad) {
            if (activity == null || ad == null) {
                adManager.loadFullScreen(activity, index);
                adManager.notifyCallback(callback, true, false);
                return;
            }
            // Attached before showRewardVideoAd so that this show's reward and close events reach
            // the listener.
            ad.setRewardAdInteractionListener(new RewardInteractionListener(this, ad));
            ad.showRewardVideoAd(activity);
        }


        @Override
        public void onRewardVideoCached() {

        }
    }
