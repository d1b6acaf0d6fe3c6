/*
 * Handles events of one shown reward video on behalf of RewardVideoListener, reading that
 * listener's activity, index, callback and AdManager. A valid reward arrival marks the show as
 * rewarded. On close, the callback gets that result with shouldRestartCounter true, and an
 * analytics event records the outcome. Clicks are recorded and redirected when user-action
 * recording is on.
 */
package com.cy.browser.ads;

import android.os.Bundle;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.prefs.AnalyticsReporter;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.prefs.ConfigPrefs;
import com.tormetra.publiccode.util.AdUrlBuilder;

class RewardInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        /**
         * One instance is created per shown ad, so the flag starts false for each video.
         */
        boolean rewarded;
        final RewardVideoListener outer;
        TTRewardVideoAd ad;
        RewardInteractionListener(RewardVideoListener outer, TTRewardVideoAd ad) {
            this.outer = outer;
            this.ad = ad;
            rewarded = false;
        }

        @Override
        public void onAdShow() {
            MediationBaseManager manager = ad.getMediationManager();
            // Either the manager or its shown eCPM info may be null; the block is skipped in that
            // case.
            if (manager != null && manager.getShowEcpm() != null) {
                MediationAdEcpmInfo showEcpm = manager.getShowEcpm();
                String log = "激励视频show--ecpm：" + showEcpm.getEcpm() + "--sdkName：" + showEcpm.getSdkName() + "--slotId：" + showEcpm.getSlotId();

            }

        }

        @Override
        public void onAdVideoBarClick() {
            if (ConfigPrefs.isRecordUserActionOn(outer.activity)) {
                AdRewardTracker.recordAdClick(outer.activity, 5);
                String url = AdUrlBuilder.build(outer.activity, "click") + "&adplatform=gromore&adtype=激励视频" + outer.index;
                AdClickRedirector.redirect(outer.activity, url);
            }

        }

        @Override
        public void onAdClose() {
            // Passes allow=rewarded, so a video closed before any valid reward gives
            // onResult(false, true) and the label rewardNo.
            outer.adManager.notifyCallback(outer.callback, rewarded, true);
            String value = rewarded ? "rewardYes" : "rewardNo";
            AnalyticsReporter.trackEventWithLabel(outer.activity, "video_click", value);
        }


        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle rewardBundle) {
            // Set by a valid arrival and never cleared, so any valid arrival before the close
            // counts as rewarded.
            if (isRewardValid) {
                rewarded = true;
            }

        }

        @Override
        public void onSkippedVideo() {
        }

        @Override
        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {

        }
    }
