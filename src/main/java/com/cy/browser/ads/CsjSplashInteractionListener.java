/*
 * Handles clicks, skips and time-outs for a CSJ splash ad, using the context, layout and container
 * held by the CsjSplashListener that created it. A click is counted and reported only while the
 * activity is active; a skip or a time-out removes the splash container from the content layout.
 */
package com.cy.browser.ads;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AdUrlBuilder;

class CsjSplashInteractionListener implements TTSplashAd.AdInteractionListener {

    final CsjSplashListener listener;

    /**
     * @param listener  所属的开屏加载监听
     */
    CsjSplashInteractionListener(CsjSplashListener listener) {

        this.listener = listener;
    }

    @Override
    public void onAdClicked(View view, int type) {

        // The report URL is tagged with the csj platform and the splash ad type.
        if (ActivityStateChecker.isActive(listener.context)) {
            AdRewardTracker.recordAdClick(listener.context, 5);
            AdClickRedirector.redirect(listener.context, AdUrlBuilder.build(listener.context, "click") + "&adplatform=csj&adtype=开屏");
        }

    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onAdSkip() {
        try {
            // Skipping and timing out both take out the overlay, which also gives touches back to
            // the page; a failure is only printed.
            listener.layout.removeView(listener.container);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onAdTimeOver() {

        try {
            listener.layout.removeView(listener.container);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }




}
