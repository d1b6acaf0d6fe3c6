/*
 * Posts message 4 with the WebView to AdManager's handler when the full-screen ad closes, which
 * runs resetCookie(1) in the page; all other interaction events are ignored.
 */
package com.cy.browser.ads;

import android.os.Message;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class WebViewInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    final WebViewAdListener outer;

    WebViewInteractionListener(WebViewAdListener outer) {
            this.outer = outer;
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdVideoBarClick() {

        }

        @Override
        public void onAdClose() {
            Message message = outer.adManager.handler.obtainMessage();
            // Message 4 pairs with message 3, which WebViewAdListener posts on a load error and
            // which calls resetCookie(0).
            message.what = 4;
            message.obj = outer.view;
            outer.adManager.handler.sendMessage(message);
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onSkippedVideo() {

        }
    }
