/*
 * Bridges a WebView's full-screen video load to AdManager's handler. A load error posts message 3
 * with the WebView. A loaded ad is stored on AdManager with a WebViewInteractionListener attached.
 * The no-argument cache callback posts message 2 with the context, so the handler shows the stored
 * ad on its own thread.
 */
package com.cy.browser.ads;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class WebViewAdListener implements TTAdNative.FullScreenVideoAdListener {


    final AdManager adManager;
    final WebView view;
    final Context context;

    WebViewAdListener(AdManager adManager, WebView view, Context context) {
        this.adManager = adManager;
        this.view = view;
        this.context = context;
    }

    @Override
    public void onError(int code, String message) {
        Message msg = adManager.handler.obtainMessage();
        msg.what = 3;
        msg.obj = view;
        adManager.handler.sendMessage(msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        adManager.fullScreenAd = ad;
        // Skips attaching the listener when the SDK delivers a null ad.
        if (adManager.fullScreenAd != null) {
            adManager.fullScreenAd.setFullScreenVideoAdInteractionListener(new WebViewInteractionListener(this));
        }
    }

    @Override
    public void onFullScreenVideoCached() {
        Message message = adManager.handler.obtainMessage();
        message.what = 2;
        // The handler casts this context to Activity, so it must be one.
        message.obj = context;
        adManager.handler.sendMessage(message);

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

    }


}
