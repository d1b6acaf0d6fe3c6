/*
 * Reacts to the full-screen video kept by FullScreenVideoLoadListener. Only the close event does
 * anything: it posts message 4 with the listener's WebView to AdLoader.mainHandler, which calls
 * resetCookie(1) in that page.
 */
package com.cy.browser.ads;

import android.os.Message;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

class FullScreenVideoInteractionListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    final FullScreenVideoLoadListener loader;

    /**
     * @param loader  所属的全屏视频加载监听
     */
    FullScreenVideoInteractionListener(FullScreenVideoLoadListener loader) {

        this.loader = loader;
    }


    @Override
    public void onAdShow() {
        //广告展示

    }

    @Override
    public void onAdVideoBarClick() {
        //广告条点击

    }

    @Override
    public void onAdClose() {
        //广告关闭
        Message message = loader.adLoader.mainHandler.obtainMessage();

        // What 4 makes mainHandler call resetCookie(1) on the WebView, on the handler's thread.
        message.what = 4;
        message.obj = loader.view;
        loader.adLoader.mainHandler.sendMessage(message);

    }

    @Override
    public void onVideoComplete() {
        //视频播放完成

    }

    @Override
    public void onSkippedVideo() {
        //跳过视频播放

    }





}
