/*
 * Decides, for each showAdWithCallback call, whether and which ad to show through the openadsdk
 * TTAdSdk, and reports the outcome through AdCallback. A settings array from ConfigPrefs picks the
 * path. One path is a full-screen video loaded by FullScreenAdLoader, which falls back to a splash
 * ad laid over the activity when it fails. The other is a rewarded video run by
 * RewardVideoListener and RewardInteractionListener. A separate WebView path loads a full-screen
 * video and drives both the show and the page's resetCookie calls through the shared Handler. The
 * singleton's fields are shared by all these callbacks, so a new load overwrites the state left by
 * the previous one.
 */
package com.cy.browser.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.prefs.DeviceUtils;
import com.tormetra.publiccode.prefs.ConfigPrefs;
import com.tormetra.publiccode.util.AdUrlBuilder;

import com.cy.browser.R;

public class AdManager {

    /**
     * Created only by getInstance, since the private constructor allows no other construction.
     */
    private static AdManager instance;
    String TAG = "adutilstest";
    /**
     * Cleared before each splash request in showSplash and set when that request fails to load.
     */
    boolean splashFailed;
    /**
     * Full-screen ad for the WebView path. WebViewAdListener sets it on load, handler message 2
     * shows and clears it, and releaseFullScreen clears it.
     */
    TTFullScreenVideoAd fullScreenAd;

    private FullScreenAdLoader fullScreenLoader;
    /**
     * Set by a full-screen load or cache callback and cleared by an error or after a show;
     * showFullScreen refuses to show while it is false, so one loaded ad is shown at most once.
     */
    private boolean fullScreenReady;
    /**
     * Private and only ever set to true in this class, so every cached full-screen ad is passed on
     * to showFullScreen.
     */
    private boolean shouldShowOnCache;
    /**
     * Settings read by position: [4] is a mode string, [8] the full-screen code id, [10] the
     * splash code id and [11] the platform selector. showAdWithCallback reloads it on every call,
     * while loadFullScreen loads it only when it is still null.
     */
    private String[] config;

    private AdManager() {
    }


    /**
     * The unlocked null check avoids taking the lock once the instance exists; the second check
     * inside the lock stops two threads that both saw null from creating two managers.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }


    /**
     * Reward videos play with sound, unlike the muted slot FullScreenAdLoader builds for
     * full-screen videos.
     */
    private AdSlot createRewardSlot(String codeId) {
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(false)
                        .build())
                .build();
    }

    /**
     * Takes the code id from resources rather than config. RewardVideoListener shows the video
     * once it is cached, or falls back to loadFullScreen when it is not.
     */
    private void loadRewardVideo(Activity activity, int index, AdCallback callback) {
        String codeId = activity.getString(R.string.csj_reward_id_gro);
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        adNative.loadRewardVideoAd(createRewardSlot(codeId), new RewardVideoListener(this, activity, index, callback));
    }

    /**
     * A null callback, as passed by showAd, is ignored. Every path passes allow=true and
     * shouldRestartCounter=false, except a reward close, which passes the reward outcome with
     * true.
     */
    public void notifyCallback(AdCallback callback, boolean allow, boolean shouldRestartCounter) {
        if (callback != null) {
            callback.onResult(allow, shouldRestartCounter);
        }
    }

    /**
     * Clears readiness and arms show-on-cache before the request, so a flag left by an earlier ad
     * cannot let showFullScreen run. An error falls back to showSplash, a cached ad is shown at
     * once, and a load only logs the mediation cache list. The context is cast to Activity, so it
     * must be one.
     */
    final void loadFullScreen(final Context context, final int index) {
        fullScreenReady = false;
        shouldShowOnCache = true;
        fullScreenLoader = new FullScreenAdLoader((Activity) context, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                fullScreenReady = false;
                showSplash(context, index);
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                fullScreenReady = true;
                if (shouldShowOnCache) {
                    showFullScreen(context, ad, index);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                fullScreenReady = true;
                fullScreenLoader.logCacheList(ad);
            }

        });
        if (config == null) {
            config = ConfigPrefs.getSccConfig(context);
        }
        // Needs at least nine entries: a twelve-entry config uses config[8], while an eight-entry
        // one falls back to the resource id.
        String codeId = config.length >= 9 ? config[8] : context.getString(R.string.csj_reward_id);
        fullScreenLoader.load(codeId);
    }


    /**
     * Loads a splash ad and, once it renders, lays it over the activity's content frame inside a
     * container that swallows touches. The splash close listener removes the container again.
     */
    private void showSplash(final Context context, final int index) {
        // On API 23 and later the overlay starts below the status bar; earlier versions use no
        // offset.
        int offset = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? DeviceUtils.getStatusBarHeight(context) : 0;

        Activity activity = (Activity) context;
        final FrameLayout contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(context);
        // Returning true consumes every touch, so the page underneath cannot be used while the
        // splash is up.
        container.setOnTouchListener((view, motionEvent) -> true);
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = offset;
        layoutParams.bottomMargin = 0;


        try {

            final String codeId;
            // config[10] needs at least eleven entries; a shorter or null config uses the splash
            // id from resources.
            if (config != null && config.length >= 11) {
                codeId = config[10];
            } else {
                codeId = context.getString(R.string.csj_splash_id_gro);
            }
            final CSJSplashAd.SplashAdListener listener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                }

                @Override
                public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                    // Clicks are recorded and forwarded only when user-action recording is on. The
                    // URL carries the platform, an ad type label and the index given to
                    // showAdWithCallback.
                    if (ConfigPrefs.isRecordUserActionOn(context)) {
                        AdRewardTracker.recordAdClick(context, 5);
                        String url = AdUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=开屏" + index;
                        AdClickRedirector.redirect(context, url);
                    }
                }

                @Override
                public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                    // An exception while removing the overlay is printed and ignored, so the close
                    // callback cannot crash the app.
                    try {
                        contentView.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setImageAcceptedSize(DeviceUtils.getScreenWidth(context), DeviceUtils.getScreenHeight(context))
                    .build();
            TTAdNative ad = TTAdSdk.getAdManager().createAdNative(context);
            splashFailed = false;
            // The 3500 passed below is the load timeout in milliseconds; a failure only sets
            // splashFailed and shows nothing.
            ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {

                @Override
                public void onSplashLoadSuccess(CSJSplashAd ad) {
                }

                @Override
                public void onSplashLoadFail(CSJAdError error) {
                    String s = "loadGroMoreSplash：adError_" + error.getMsg() + "  code:" + error.getCode();
                    splashFailed = true;
                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd ad) {//成功时运行
                    // The close listener is attached before the view is added, so closing this
                    // splash removes the container built for this request.
                    ad.setSplashAdListener(listener);
                    View splashView = ad.getSplashView();
                    DeviceUtils.adjustSplashView(splashView);

                    // The container joins the content frame only after a successful render, so a
                    // failed load leaves the page untouched. removeAllViews drops any older child
                    // before the new splash view goes in.
                    contentView.addView(container, layoutParams);
                    container.removeAllViews();
                    container.addView(splashView);

                }

                @Override
                public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {

                }
            }, 3500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only when the flag is set, the ad exists and the mediation manager reports it ready;
     * otherwise it does nothing. After showing, it logs the shown eCPM and clears the flag.
     */
    private void showFullScreen(Context context, TTFullScreenVideoAd ad, int index) {
        if (fullScreenReady && ad != null && ad.getMediationManager().isReady()) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    String s = "插全屏展示：" + ad.getMediationManager().getShowEcpm().getEcpm();

                }

                @Override
                public void onAdVideoBarClick() {
                    // Same click handling as the splash, with a different ad type label.
                    if (ConfigPrefs.isRecordUserActionOn(context)) {
                        AdRewardTracker.recordAdClick(context, 5);
                        String url = AdUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=插全屏" + index;
                        AdClickRedirector.redirect(context, url);
                    }
                }

                @Override
                public void onAdClose() {
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            ad.showFullScreenVideoAd((Activity) context);
            fullScreenLoader.logShowEcpm(ad);
            fullScreenReady = false;

        }
    }

    /**
     * Loads a full-screen video for a WebView page using the resource code id and a 500x500
     * express size. WebViewAdListener stores the ad and posts handler messages that show it and
     * call the page.
     */
    public void loadWebViewFullScreen(Context context, WebView view) {
        TTAdNative ad = TTAdSdk.getAdManager().createAdNative(context);
        ad.loadFullScreenVideoAd(new AdSlot.Builder()
                        .setCodeId(context.getString(R.string.csj_fullscreenvideo_id))
                        .setExpressViewAcceptedSize(500, 500)
                        .setSupportDeepLink(true)
                        .setOrientation(TTAdConstant.VERTICAL)
                        .build(),
                new WebViewAdListener(this, view, context));
    }


    /**
     * allow is false only when a reward video closes without a valid reward, and
     * shouldRestartCounter is true only on that reward-close path.
     */
    public interface AdCallback {
        void onResult(boolean allow, boolean shouldRestartCounter);
    }


    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the singleton. Message 2 shows the stored WebView ad on the Activity in obj. Messages 3 and
     * 4 call resetCookie(0) and resetCookie(1) in the WebView in obj, after a load error and after
     * the ad closes.
     */
    Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:

                    // Clearing after the show means a second message 2 finds null and shows
                    // nothing.
                    if (fullScreenAd != null) {

                        fullScreenAd.showFullScreenVideoAd((Activity) msg.obj, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        fullScreenAd = null;

                    }
                    break;
                case 3:
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(0);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    try {
                        ((WebView) msg.obj).loadUrl("javascript:resetCookie(1);");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    public void showAd(Context context, int index) {
        showAdWithCallback(context, index, null);
    }

    /**
     * Blacklisted devices get allow=true at once and see no ad. The platform comes from
     * config[11], or 0 if there are fewer than twelve entries. 0 means full-screen and 2 means
     * reward video. Any other value means full-screen for index 1 or less unless the mode is "3",
     * and reward video otherwise. Example: platform "1", mode "3" and index 1 gives a reward
     * video. Full-screen paths report allow at once, while reward paths report when the video
     * closes or fails.
     */
    public void showAdWithCallback(Context context, int index, AdCallback callback) {

        if (ConfigPrefs.isWyBlack(context)) {
            notifyCallback(callback, true, false);

            return;
        }
        ConfigPrefs.recordSplashCount(context);
        config = ConfigPrefs.getSccConfig(context);
        // With mode "5", the first index shows no ad within two hours of install
        if (index > 1 || !config[4].equals("5") || ConfigPrefs.getInstallTime(context) + 2 * 60 * 60 * 1000L <= System.currentTimeMillis()) {
            // Integer.parseInt throws NumberFormatException on a non-numeric entry.
            int platform = config.length >= 12 ? Integer.parseInt(config[11]) : 0;
            if (platform == 0) {
                loadFullScreen(context, index);
                notifyCallback(callback, true, false);
            } else if (platform == 2) {
                loadRewardVideo((Activity) context, index, callback);
            } else if (index <= 1 && !config[4].equals("3")) {
                loadFullScreen(context, index);
                notifyCallback(callback, true, false);
            } else {
                loadRewardVideo((Activity) context, index, callback);
            }
            return;
        }
        notifyCallback(callback, true, false);

    }


    /**
     * Dropping the stored WebView ad means a later message 2 shows nothing.
     */
    public void releaseFullScreen() {
        try {
            if (fullScreenAd != null) {
                fullScreenAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
