/*
 * Shows one launch or interstitial ad per request and falls back from one ad SDK to another when a
 * load fails. requestAd checks the network, the ad-block flag and the tablet check, then reloads
 * the config array. It then either loads a GroMore full-screen video directly or picks a path from
 * config[7] through loadSplashByConfig. Splash paths lay a RelativeLayout over the activity's
 * content FrameLayout, just below the status bar, and remove it when the ad closes; failures go to
 * the GroMore splash or to the GDT splash, which has no further fallback. preloadFullScreenVideo
 * keeps a CSJ video in fullScreenVideoAd, and mainHandler later shows it or calls resetCookie in a
 * WebView; every path casts the context to Activity.
 */
package com.cy.browser.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdManagerProvider;
import com.tormetra.publiccode.util.ConfigUtil;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AdUrlBuilder;
import com.tormetra.publiccode.util.ScreenUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import com.cy.browser.R;

public class AdLoader {

    /**
     * Created lazily by getInstance with no locking; all requests share this one object and its
     * fields.
     */
    private static AdLoader instance;
    /**
     * Replaced on every GroMore full-screen load, and read back by showGroMoreFullScreen to log
     * the shown eCPM.
     */
    private FullScreenAdLoader fullScreenHelper;
    /**
     * Set true by the GroMore load and cached callbacks, and set false on error, at the start of
     * each load and after a show; showGroMoreFullScreen shows nothing while it is false.
     */
    private boolean fullScreenLoaded;
    /**
     * Set true at the start of each GroMore full-screen load; the cached callback shows the ad
     * only while it is true.
     */
    private boolean showPending;


    String logTag = "adutilstest";

    /**
     * 全屏视频广告
     */
    TTFullScreenVideoAd fullScreenVideoAd;

    // 2：展示已缓存的全屏视频；3、4：通知页面重置 cookie
    Handler mainHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The Handler was built without a Looper, so it runs these cases on the thread that
            // created AdLoader; what 2 expects msg.obj to be an Activity, and 3 and 4 expect a
            // WebView.
            switch (msg.what) {
                case 2:
                    if (fullScreenVideoAd != null) {
                        fullScreenVideoAd.showFullScreenVideoAd(
                                (Activity) msg.obj,
                                TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        // Clearing the field means one cached video is shown at most once, even if
                        // message 2 is posted again.
                        fullScreenVideoAd = null;
                    }
                    break;
                case 3:
                    // A wrong type or a null in msg.obj throws here and is only printed, so the
                    // page's cookie reset is skipped.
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

    /**
     * Reset before each GroMore splash load and set on load failure, so a later render failure
     * does not start the GDT fallback a second time.
     */
    boolean splashLoadFailed ;
    /**
     * keep is accepted but not read here; every failure on this path goes straight to the GDT
     * splash.
     */
    private void loadGroMoreSplash(Context context,boolean keep) {
        int statusbarheight;

        // The status bar height is used as the top margin so the overlay starts below the bar;
        // before API 23 the margin is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            statusbarheight = ScreenUtil.getStatusBarHeight(context);
        else
            statusbarheight = 0;

        final FrameLayout layout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        final RelativeLayout container = new RelativeLayout(context);
        // Swallowing every touch stops taps from reaching the page under the overlay while the
        // splash is up.
        container.setOnTouchListener((v, event) -> true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = statusbarheight;
        params.bottomMargin = 0;
        try {
            String splashid;
            // Uses config[10] when the config has at least 11 entries, so a 9-entry config falls
            // back to the string resource. A null config throws here, and the catch below then
            // loads the GDT splash.
            if (config.length >= 11) {
                splashid = config[10];

            } else {
                splashid = context.getString(R.string.gro_splashid_huawei);
            }

            CSJSplashAd.SplashAdListener adListener = new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                }
                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    try {
                        layout.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }
                @Override
                public void onSplashAdClick(CSJSplashAd ad) {

                    // Counts and reports the click only while the activity is still active; the
                    // report URL is tagged with the gromore platform and the splash ad type.
                    if (ActivityStateChecker.isActive(context)) {
                        AdRewardTracker.recordAdClick(context, 5);
                        AdClickRedirector.redirect(context, AdUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=开屏");
                    }

                }


            };
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(splashid)
                    .setImageAcceptedSize(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context))
                    .build();

            // This takes the ad native straight from TTAdSdk, unlike the CSJ paths, which go
            // through AdManagerProvider first.
            final TTAdNative ad = TTAdSdk.getAdManager().createAdNative(context);
            splashLoadFailed=false;
            // The load gives up after 3500 ms; success is handled in onSplashRenderSuccess, not in
            // onSplashLoadSuccess.
            ad.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
                @Override
                public void onSplashLoadSuccess(CSJSplashAd splashAd) {


                }

                @Override
                public void onSplashLoadFail(CSJAdError csjAdError) {
                    String loginfo="loadGroMoreSplash：adError_" + csjAdError.getMsg() + "  code:" + csjAdError.getCode();
                    splashLoadFailed=true;
                    loadSplashFallback(context);

                }

                @Override
                public void onSplashRenderSuccess(CSJSplashAd splashAd) {
                    splashAd.setSplashAdListener(adListener);
                    final  View splashview = splashAd.getSplashView();
                    ScreenUtil.adaptView(splashview);
                    // The overlay joins the content layout only after a successful render, so a
                    // failed load never leaves an empty layer that blocks touches.
                    layout.addView(container, params);

                    // removeAllViews keeps the container to a single splash view even if this
                    // callback runs more than once.
                    container.removeAllViews();
                    container.addView(splashview);

                }

                @Override
                public void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError csjAdError) {
                    // A load failure has already started the GDT fallback, so a render failure
                    // starts it only when the load itself succeeded.
                    if (!splashLoadFailed){
                        loadSplashFallback(context);
                    }


                }

            }, 3500);


        } catch (Exception e) {
            e.printStackTrace();

            // Any failure while setting up, including a null config, moves on to the GDT splash.
            loadSplashFallback(context);

        }
    }



    /**
     * Last step of every splash fallback chain, and package-private because CsjSplashListener
     * calls it. Unlike the other splash paths, it adds its container before the fetch and sets no
     * touch blocker.
     */
    final void loadGdtSplash(Context context) {

        int statusbarheight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            statusbarheight = ScreenUtil.getStatusBarHeight(context);
        else
            statusbarheight = 0;


        final FrameLayout layout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        final RelativeLayout container = new RelativeLayout(context);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = statusbarheight;
        params.bottomMargin = 0;
        // The container goes in before any ad is known, so the onNoAD callback and the catch block
        // must both take it out again.
        layout.addView(container, params);


        try {

            String splashid = context.getString(R.string.gdt_splashid);

            SplashADListener adListener = new SplashADListener() {
                @Override
                public void onADDismissed() {
                    try {
                        layout.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onNoAD(AdError error) {
                    String loginfo="loadAdGdt：onNoAD_" + error.getErrorMsg() + "_" + error.getErrorCode();
                    try {
                        layout.removeView(container);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                @Override
                public void onADPresent() {

                }
                @Override
                public void onADClicked() {

                    if (ActivityStateChecker.isActive(context)) {
                        AdRewardTracker.recordAdClick(context, 5);
                        AdClickRedirector.redirect(context, AdUrlBuilder.build(context, "click") + "&adplatform=gdt&adtype=开屏");
                    }

                }
                @Override
                public void onADTick(long l) {
                }

                @Override
                public void onADExposure() {

                }

                @Override
                public void onADLoaded(long l) {

                }

            };
            SplashAD splashAD = new SplashAD(context, splashid, adListener);


            // The SDK both loads and displays the splash inside the container that was already
            // added.
            splashAD.fetchAndShowIn(container);


        } catch (Exception e) {
            e.printStackTrace();

            try {
                layout.removeView(container);
            } catch (Exception ex) {
                e.printStackTrace();
            }

        }
    }
    /**
     * 根据 config[7] 的值，决定使用哪种开屏广告方式：
     * 0：CSJ 开屏
     * 1：CSJ 全屏视频
     * 2：GroMore 开屏
     * 3：GroMore 全屏视频（isStandardAd = true）
     *
     * @param context 当前 Activity 的上下文
     */
    private void loadSplashByConfig(Context context,boolean keep) {
        // The value must match the strings "0" to "3" exactly; any other value such as "4" loads
        // nothing. keep is passed only to the full-screen and GroMore splash paths.
        if (config.length >= 8) {
            if (config[7].equals("0")) {
                loadCsjSplash(context);
            } else if (config[7].equals("1")) {
                loadCsjFullScreen(context,keep);
            } else if (config[7].equals("2")) {
                loadGroMoreSplash(context, keep);
            }
            else if (config[7].equals("3")) {
                loadGroMoreFullScreen(context,true,keep);
            }
        } else {
            //配置不足 8 项时按 0 处理
            loadCsjSplash(context);
        }
    }


    public static AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }



    /**
     * Filled by requestAd from ActivityStateChecker.loadConfig and null until then; the code reads
     * entries 4, 7, 8, 9 and 10.
     */
    private  String[] config;

    /**
     * Picks the code id, then lets the cached callback show the ad. isStandardAd=true always uses
     * the standard id. Otherwise a Huawei device with a config uses the standard id unless
     * config[4] is "3". Every other case uses config[8] when there are at least 9 entries, or else
     * the Huawei resource id. Example: a non-Huawei device with 9 entries loads config[8].
     */
    private void loadGroMoreFullScreen(Context context,boolean isStandardAd,boolean keep) {
        fullScreenLoaded = false;
        showPending = true;
        boolean isLoadHwStandardAd = false;
        if (!isStandardAd) {
            // The manufacturer must equal "huawei" exactly; any other spelling counts as another
            // device.
            boolean huawei = ScreenUtil.getManufacturer(context).equals("huawei");
            if (huawei && config != null) {
                isLoadHwStandardAd = !config[4].equals("3");

            }

        }
        else{
            isLoadHwStandardAd=true;
        }


        String codeId;
        if (isLoadHwStandardAd) {
            codeId = context.getString(R.string.gro_fullscreenvideoid_standard);
        }
        else  {
            if (config != null && config.length >= 9) {
                codeId = config[8];
            } else {
                codeId = context.getString(R.string.gro_fullscreenvideoid_huawei);
            }

        }

        fullScreenHelper = new FullScreenAdLoader((Activity) context, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fullScreenLoaded = false;
                // With keep the next attempt is the GroMore splash, and without it the GDT splash,
                // so at most one more ad SDK is tried.
                if (keep) {
                    loadGroMoreSplash(context, true);
                } else {
                    loadSplashFallback(context);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                fullScreenLoaded = true;
                fullScreenHelper.logCacheList(ad);

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                fullScreenLoaded = true;
                // The video is shown from the cached callback and not from the load callback, so
                // it starts only once the SDK has cached it.
                if (showPending) {

                    showGroMoreFullScreen(context, ad);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
        fullScreenHelper.load( codeId);
    }



    private void showGroMoreFullScreen(Context context, TTFullScreenVideoAd ad) {
        // All three checks must pass: the loaded flag, a non-null ad, and the mediation manager
        // reporting it ready; if any fails, nothing is shown.
        if (fullScreenLoaded && ad != null&&ad.getMediationManager().isReady()) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdVideoBarClick() {
                    if (ActivityStateChecker.isActive(context)) {
                        AdRewardTracker.recordAdClick(context, 5);
                        // Clicks on the video bar are tagged with the gromore platform and the
                        // interstitial/full-screen ad type.
                        AdClickRedirector.redirect(context, AdUrlBuilder.build(context, "click") + "&adplatform=gromore&adtype=插全屏");
                    }

                }

                @Override
                public void onAdShow() {
                    String loginfo = "插全屏展示："+ad.getMediationManager().getShowEcpm().getEcpm();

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

                fullScreenHelper.logShowEcpm(ad) ;

            // Clearing the flag here means the next load must set it again before anything can be
            // shown.
            fullScreenLoaded = false;
        }
    }


    /**
     * Unlike the GroMore full-screen path, its fallback calls the GroMore splash with keep=false;
     * since that method ignores keep, the chain still ends at GDT.
     */
    private void loadCsjFullScreen(Context context,boolean keep) {
        try {
            String codeId = context.getString(R.string.csj_fullscreenid_huawei);
            TTAdNative ad = AdManagerProvider.getInstance().createAdNative(context);

            // Requests a vertical express video with a 500×500 accepted size; the ad shows as soon
            // as it is cached.
            ad.loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(TTAdConstant.VERTICAL)
                    .build(), new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {

                    if (keep){
                        loadGroMoreSplash(context, false);
                    }
                    else {
                        loadSplashFallback(context);
                    }

                }
                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                }
                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {

                    if (ad != null) {
                        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                            @Override
                            public void onAdShow() {

                            }
                            @Override
                            public void onAdVideoBarClick() {

                                if (ActivityStateChecker.isActive(context)) {
                                    AdRewardTracker.recordAdClick(context, 5);
                                    // The click report tags this full-screen video as a csj
                                    // splash, so it is counted with splash clicks.
                                    AdClickRedirector.redirect(context, AdUrlBuilder.build(context, "click") + "&adplatform=csj&adtype=开屏");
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
                        // Shown with the GAME_GIFT_BONUS scene, the same scene used by
                        // mainHandler.
                        ad.showFullScreenVideoAd((Activity) context, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                    }
                }
                @Override
                public void onFullScreenVideoCached() {


                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            // Repeats the onError fallback, so a failure before the load starts takes the same
            // path as a load error.
            if (keep){
                loadGroMoreSplash(context, false);
            }
            else {
                loadSplashFallback(context);
            }


        }
    }

    /**
     * The container is added by CsjSplashListener only once the ad loads; errors and timeouts
     * there fall back to GDT.
     */
    private void loadCsjSplash(Context context) {

        int statusbarheight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            statusbarheight = ScreenUtil.getStatusBarHeight(context);
        else
            statusbarheight = 0;


        final FrameLayout layout = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);

        final RelativeLayout container = new RelativeLayout(context);

        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = statusbarheight;
        params.bottomMargin = 0;

        try {
            String splashid = context.getString(R.string.csj_splashid);
            TTAdNative ad = AdManagerProvider.getInstance().createAdNative(context);

            AdSlot adslot = new AdSlot.Builder()
                    .setCodeId(splashid)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(ScreenUtil.getScreenWidth(context), ScreenUtil.getScreenHeight(context)).build();
            // If AdManagerProvider gives no ad native, one is made directly from TTAdSdk, so the
            // load does not fail on a null.
            if (ad == null){
                ad = TTAdSdk.getAdManager().createAdNative(context);
            }
            // The load times out after 5000 ms, longer than the 3500 ms on the GroMore splash.
            ad.loadSplashAd(adslot, new CsjSplashListener(this,context, layout, container, params), 5000);
        } catch (Exception e) {
            e.printStackTrace();
            loadGdtSplash(context);
        }
    }

    /**
     * A single hop to the GDT splash, which ends every splash fallback chain.
     */
    private void loadSplashFallback(Context context) {
        loadGdtSplash(context);

    }


    /**
     * Returns without loading anything when there is no network, ads are blocked, or the device is
     * a tablet.
     */
    public void requestAd(Context context,int type){
        if (!ConfigUtil.isNetworkAvailable(context)
                ||ActivityStateChecker.isAdBlocked(context)
                || ScreenUtil.isTablet(context)) {
            return;
        }

                // The config is reloaded on every request, so a change takes effect at the next
                // call.
                this.config =ActivityStateChecker.loadConfig(context);

                // Type 5 skips every config check and the requested mark, and loads the GroMore
                // full-screen without keep, so an error goes straight to GDT.
                if (type == 5) {
                   loadGroMoreFullScreen(context,false,false);
                }
                else  {
                    // config[4] equal to "5" marks the request as done but shows no ad.
                    if (config[4].equals("5")) {
                        ActivityStateChecker.markRequested(context);
                       return;
                    }
                    // keep is true only when there are at least 10 entries and config[9] is "1".
                    boolean keep = config.length >= 10 && config[9].equals("1");


                    // The request is marked only on the splash branch; the full-screen branch
                    // below leaves it unmarked.
                    if (ScreenUtil.isAdAllowed(context,config)) {

                        ActivityStateChecker.markRequested(context);
                        loadSplashByConfig(context, keep);
                    } else {

                        loadGroMoreFullScreen(context, false,keep);
                    }
                }



    }


    /**
     * The listener stores the loaded ad and then shows it through mainHandler message 2 once
     * cached, with this context as the Activity; a load error posts message 3 to the WebView.
     */
    public void preloadFullScreenVideo(Context context,WebView view) {


        TTAdSdk.getAdManager().createAdNative(context).loadFullScreenVideoAd(new AdSlot.Builder().setCodeId(context.getString(R.string.csj_fullscreenvideo_id))
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build(), new FullScreenVideoLoadListener(this,view,context));

    }
    /**
     * After this call a pending message 2 finds a null field and shows nothing.
     */
    public void release() {
        try {
            if (fullScreenVideoAd != null) {
                fullScreenVideoAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
