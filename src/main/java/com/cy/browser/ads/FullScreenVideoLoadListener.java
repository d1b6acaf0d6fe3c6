/*
 * Receives the CSJ full-screen video load started by AdLoader.preloadFullScreenVideo and reports
 * back through AdLoader.mainHandler. A load stores the ad in the shared fullScreenVideoAd field,
 * and the cached callback posts message 2 so the handler shows it with the context as the
 * Activity. A load error posts message 3, which calls resetCookie(0) on the WebView.
 */
package com.cy.browser.ads;

import android.content.Context;
import android.os.Message;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class FullScreenVideoLoadListener implements TTAdNative.FullScreenVideoAdListener {


    final WebView view;

    final AdLoader adLoader;
    final Context context;
    FullScreenVideoLoadListener(AdLoader adLoader,WebView view,Context context){
        this.adLoader=adLoader;
        this.view=view;
        this.context=context;
    }
    @Override
    public void onError(int code, String message) {
        // What 3 makes the handler call resetCookie(0) on the stored WebView.
        Message msg = adLoader.mainHandler.obtainMessage();
        msg.what = 3;
        msg.obj= view;
        adLoader.mainHandler.sendMessage(msg);
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
        // Replaces any ad kept from an earlier preload; the close listener reports back through
        // this object's WebView.
        adLoader.fullScreenVideoAd=ad;
        if ( adLoader.fullScreenVideoAd !=null){
            adLoader.fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new FullScreenVideoInteractionListener(this));
        }

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

    }

    @Override
    public void onFullScreenVideoCached() {

        // The context is sent as msg.obj and cast to Activity by the handler, which shows the
        // stored ad once and then clears the field.
        Message msg = adLoader.mainHandler.obtainMessage();
        msg.what = 2;
        msg.obj=context;
        adLoader.mainHandler.sendMessage(msg);


    }

}
