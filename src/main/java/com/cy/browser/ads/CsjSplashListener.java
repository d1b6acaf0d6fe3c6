/*
 * Receives the result of a CSJ splash load started by AdLoader.loadCsjSplash. On a load, it adds
 * the overlay container to the content layout with the given margins, puts the splash view in it,
 * and sets a CsjSplashInteractionListener that later removes it. On an error or a time-out it
 * calls AdLoader.loadGdtSplash instead, so nothing is added to the screen.
 */
package com.cy.browser.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

class CsjSplashListener implements TTAdNative.SplashAdListener {

    final Context context;
    final AdLoader adLoader;
    final RelativeLayout container;
    final FrameLayout layout;


    final FrameLayout.LayoutParams params;

    /**
     * @param context  上下文
     * @param layout  父布局
     * @param container  承载开屏的ViewGroup
     * @param params  父布局参数
     */
    CsjSplashListener(AdLoader adLoader,Context context, FrameLayout layout, RelativeLayout container, FrameLayout.LayoutParams params) {

        this.adLoader = adLoader;
        this.context = context;

        this.layout = layout;
        this.container = container;
        this.params = params;
    }

    @MainThread
    @Override
    public void onError(int error, String message) {
        adLoader.loadGdtSplash(context);
    }

    @MainThread
    @Override
    public void onSplashAdLoad(TTSplashAd ad) {
        // A null ad returns without adding the container or starting a fallback, so no ad is shown
        // for this request.
        if (ad == null) {
            return;
        }

        // The container is added only here, so the error and time-out paths have nothing to
        // remove.
        layout.addView(container, params);
        // 把SplashView添加到承载开屏的ViewGroup中
        View splashview = ad.getSplashView();
        container.addView(splashview);

        // The interaction listener reads this object's layout and container to remove the overlay
        // later.
        ad.setSplashInteractionListener(new CsjSplashInteractionListener(this));
    }

	/**
	 * 开屏广告加载超时回调
	 */
    @MainThread
	@Override
	public void onTimeout() {
        adLoader.loadGdtSplash(context);
	};



}
