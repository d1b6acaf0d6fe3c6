/*
 * Connects a game web page to the bytedance ad SDK. registerAdBridge installs a listener on the
 * GameJsBridge singleton, and that listener routes the page's requests to the loaders here.
 * Splash, full-screen and reward requests answer the page through
 * game_self.finish_game_ad_callback, passing the ad type, product id, reward id and a 0/1
 * completion flag. The id-based reward flow is split into two calls: onRewardRequest loads and
 * stores the ad, then onRewardReady shows it, with progress sent as VLION_JSSDK_EVENT calls. The
 * rewardFinished and rewardVideoAd fields are shared state across these callbacks.
 */
package com.cy.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cy.browser.BrowserActivity;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.share.ShareUtil;
import com.ld.app.yiliubagame.GameJsBridge;
import com.ld.app.yiliubagame.JsBridgeListener;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AdManagerProvider;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AdUrlBuilder;
import com.tormetra.publiccode.util.ContextHelper;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import com.cy.browser.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameAdHelper {

    /**
     * Completion flag sent as the last argument of finish_game_ad_callback. Each loader resets it
     * to 0 at its start. It becomes 1 only when a splash countdown ends or a full-screen or reward
     * video completes. The same field is shared by all three loaders.
     */
    int rewardFinished;
    /**
     * Places the splash view over the activity's content. The page is told the result on load
     * error, on timeout and on skip (flag 0) or when the countdown runs out (flag 1).
     */
    private void loadSplashAd(final Activity activity, final WebView webView, final int adType, final String productId, final String rewardId) {
        // When ads are blocked it returns without any callback, so the page hears nothing for this
        // request.
        if (ActivityStateChecker.isAdBlocked(activity)) {
            return;
        }
        // With the screen locked it reports 0 at once and loads nothing.
        if (ScreenUtil.isScreenLocked(activity)) {
            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", 0)");
            return;
        }
        // Reset before any callback reads the flag, so a 1 left by an earlier request is not
        // reported for this one.
        rewardFinished = 0;
        TTAdManager ttAdManager = AdManagerProvider.getInstance();
        // Without an SDK manager it reports the flag just reset, which is 0.
        if (ttAdManager == null) {
            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
            return;
        }
        TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        //加载开屏广告
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.game_splash_code_id))//开屏广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The trailing 3000 is the load timeout argument; if it is reached, onTimeout reports the
        // current flag.
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int i, String s) {
                String message = "loadAdCsj：onError_" + i + "_" + s;
                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
            }
            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns with no callback to the page.
                if (null == ad) {
                    return;
                }
                try {
                    // android.R.id.content is the activity's content FrameLayout. A full-size
                    // RelativeLayout is added on top of it to hold the splash, and that same
                    // layout is removed on skip or time-over.
                    FrameLayout mContainer = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                    RelativeLayout layout = new RelativeLayout(activity);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mContainer.addView(layout, layoutParams);
                    View view = ad.getSplashView();
                    layout.addView(view);
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (ActivityStateChecker.isActive(activity)) {
                                // Only while the activity is active, the click is recorded with 5.
                                // A "click" URL is built, platform and type query parameters are
                                // appended, and the result is opened through the redirector.
                                AdRewardTracker.recordAdClick(activity, 5);
                                String target = AdUrlBuilder.build(activity, "click") + "&adplatform=csj&adtype=开屏game";
                                AdClickRedirector.redirect(activity, target);
                            }
                        }
                        @Override
                        public void onAdShow(View view, int type) {}
                        @Override
                        public void onAdSkip() {
                            // Removal and callback share one try block, so if removeView throws,
                            // the page gets no callback.
                            try {
                                mContainer.removeView(layout);
                                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                            } catch (Exception e) {}
                        }
                        @Override
                        public void onAdTimeOver() {
                            try {
                                mContainer.removeView(layout);
                                // Set before the callback, so a splash that runs its full time
                                // reports 1, while a skip reports 0.
                                rewardFinished = 1;
                                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                            } catch (Exception e) {}
                        }
                    });
                } catch (Exception e) {}
            }
            @MainThread
            @Override
            public void onTimeout() {
                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
            }
        }, 3000);
    }

    /**
     * Loads a vertical full-screen video and shows it once cached. On close it reports the flag,
     * which is 1 only if onVideoComplete ran before.
     */
    private void loadFullScreenAd(final Activity activity, final WebView webView, final int adType, final String productId, final String rewardId) {
        if (ActivityStateChecker.isAdBlocked(activity)) {
            return;
        }
        if (ScreenUtil.isScreenLocked(activity)) {
            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", 0)");
            return;
        }
        rewardFinished = 0;
        TTAdManager ttAdManager = AdManagerProvider.getInstance();
        if (ttAdManager == null) {
            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
            return;
        }
        final TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
        mTTAdNative.loadFullScreenVideoAd(new AdSlot.Builder()
                .setCodeId(activity.getString(R.string.csj_fullscreenvideo_id))
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                .setOrientation(TTAdConstant.VERTICAL)
                .build(), new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                String message = "loadFullscreenVideoAd_onError_" + i + "_" + s;
                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
            }
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // The listener is attached at load time, and showing happens later in
                // onFullScreenVideoCached, so this listener receives the complete and close
                // events.
                if (ad != null) {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            if (ActivityStateChecker.isActive(activity)) {
                                AdRewardTracker.recordAdClick(activity, 5);
                                String url = AdUrlBuilder.build(activity, "click") + "&adplatform=csj&adtype=game全屏";
                                AdClickRedirector.redirect(activity, url);
                            }
                        }
                        @Override
                        public void onAdClose() {
                            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                        }
                        @Override
                        public void onVideoComplete() {
                            // This only sets the flag; the callback is sent from onAdClose. A
                            // video watched to the end and then closed therefore reports 1.
                            rewardFinished = 1;
                        }
                        @Override
                        public void onSkippedVideo() {
                        }
                    });
                }
            }
            @Override
            public void onFullScreenVideoCached() {}
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                if (ttFullScreenVideoAd != null) {
                    try {
                        // Showing is posted to the UI thread, whatever thread delivers this cached
                        // callback.
                        activity.runOnUiThread(() -> ttFullScreenVideoAd.showFullScreenVideoAd(activity));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Set by loadRewardAdById when its ad loads and read by onRewardReady to show it. It is reset
     * to null at the start of each such load, so null means nothing is loaded or a load is still
     * pending or has failed.
     */
    TTRewardVideoAd rewardVideoAd;

    /**
     * Follows the same flow as the full-screen loader but loads a reward video from
     * game_reward_code_id. The ad is shown as soon as it is cached, and this method leaves
     * rewardVideoAd alone.
     */
    private void loadRewardAd(final Activity activity, final WebView webView, final int adType, final String productId, final String rewardId) {
        if (ActivityStateChecker.isAdBlocked(activity)) {
            return;
        }
        if (ScreenUtil.isScreenLocked(activity)) {
            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", 0)");
            return;
        }
        rewardFinished = 0;
        // An exception thrown while setting up the load is only printed, and no callback reaches
        // the page.
        try {
            TTAdManager ttAdManager = AdManagerProvider.getInstance();
            if (ttAdManager == null) {
                evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                return;
            }
            final TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(activity.getString(R.string.game_reward_code_id))//激励视频广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra")//附加参数
                    .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                //视频广告加载回调
                @Override
                public void onError(int code, String message) {
                    evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                }
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            if (ActivityStateChecker.isActive(activity)) {
                                AdRewardTracker.recordAdClick(activity, 5);
                                String url = AdUrlBuilder.build(activity, "click") + "&adplatform=csj&adtype=game激励2";
                                AdClickRedirector.redirect(activity, url);
                            }
                        }
                        @Override
                        public void onAdClose() {
                            // Close reports 1 only if onVideoComplete ran first, otherwise 0.
                            evaluateJs(activity, webView, "game_self.finish_game_ad_callback(" + adType + ", " + jsString(productId) + ", " + jsString(rewardId) + ", " + rewardFinished + ")");
                        }
                        @Override
                        public void onVideoComplete() {
                            rewardFinished = 1;
                        }
                        @Override
                        public void onVideoError() {}
                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {}
                        @Override
                        public void onSkippedVideo() {}
                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {}
                    });
                }
                @Override
                public void onRewardVideoCached() {}
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    if (ttRewardVideoAd != null) {
                        try {
                            activity.runOnUiThread(() -> ttRewardVideoAd.showRewardVideoAd(activity));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs VLION_JSSDK_EVENT plus the action on the UI thread. The action is raw script, so
     * "onVideoClosed()" becomes "javascript:VLION_JSSDK_EVENT.onVideoClosed()". The context is
     * cast to Activity, so callers must pass one.
     */
    public void sendJsEvent(Context context, String action, WebView webView) {
        ((Activity) context).runOnUiThread(() -> {
            // evaluateJavascript exists from KITKAT on; older versions run the script through a
            // javascript: URL. The result is ignored either way.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.evaluateJavascript("javascript:VLION_JSSDK_EVENT." + action, s -> { });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                webView.loadUrl("javascript:VLION_JSSDK_EVENT." + action);
            }
        });
    }
    /**
     * Loads a reward video for the given code id and only stores it; showing waits for
     * onRewardReady. Stages are reported to the page as VLION events. The early exits (blocked,
     * screen locked, no manager) send no event.
     */
    private void loadRewardAdById(final Context context, String rewardId, final WebView webView) {
        if (ActivityStateChecker.isAdBlocked(context)) {
            return;
        }
        if (ScreenUtil.isScreenLocked(context)) {
            return;
        }
        try {
            TTAdManager ttAdManager = AdManagerProvider.getInstance();
            if (ttAdManager == null) {
                return;
            }
            // Cleared before loading so onRewardReady cannot show an earlier ad while this load is
            // pending.
            rewardVideoAd = null;
            final TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(rewardId)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(500, 500)
                    .setImageAcceptedSize(1080, 1920)
                    .setUserID("user123")//用户id
                    .setMediaExtra("media_extra")//附加参数
                    .setOrientation(TTAdConstant.VERTICAL)//期望视频的播放方向
                    .build();
            mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                //视频广告加载回调
                @Override
                public void onError(int code, String message) {
                    String log = "激励视频加载错误csj_" + message;
                    CrashUtil.report(context, log);
                    // A load failure is reported to the crash util, and the page receives
                    // onRequestFailed().
                    sendJsEvent(context, "onRequestFailed()", webView);
                }
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                    rewardVideoAd = ttRewardVideoAd;
                    rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            sendJsEvent(context, "onVideoPlayStart()", webView);
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            sendJsEvent(context, "onVideoClicked()", webView);
                            if (ActivityStateChecker.isActive(context)) {
                                AdRewardTracker.recordAdClick(context, 5);
                                String url = AdUrlBuilder.build(context, "click") + "&adplatform=csj&adtype=game激励";
                                AdClickRedirector.redirect(context, url);
                            }
                        }
                        @Override
                        public void onAdClose() {
                            sendJsEvent(context, "onVideoClosed()", webView);
                        }
                        @Override
                        public void onVideoComplete() {
                            sendJsEvent(context, "onVideoFinish()", webView);
                        }
                        @Override
                        public void onVideoError() {
                            String log = "激励视频播放错误csj";
                            CrashUtil.report(context, log);
                            // A playback error sends the same onRewardVerify event that a verified
                            // reward sends, followed by onVideoClosed.
                            sendJsEvent(context, "onRewardVerify()", webView);
                            sendJsEvent(context, "onVideoClosed()", webView);
                        }
                        @Override
                        public void onRewardVerify(boolean b, int i, String s, int i1, String s1) {
                            sendJsEvent(context, "onRewardVerify()", webView);
                        }
                        @Override
                        public void onSkippedVideo() {}
                        @Override
                        public void onRewardArrived(boolean b, int i, Bundle bundle) {}
                    });
                }
                @Override
                public void onRewardVideoCached() {
                    // The no-argument cached callback sends onLoadVideo, after which onRewardReady
                    // finds rewardVideoAd set.
                    sendJsEvent(context, "onLoadVideo()", webView);
                }
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {}
            });
        } catch (Exception e) {
            CrashUtil.report(context, e);
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the page's bridge requests can reach the loaders in this class.
     */
    public void registerAdBridge() {
        GameJsBridge.getInstance().setListener(new JsBridgeListener() {

            @Override
            public void onCreate(Bundle savedInstanceState) {}

            @Override
            public void onPrepare(Context context) {
                ContextHelper.prepare(context);
            }

            @Override
            public void onDestroy() {}

            @Override
            public void onPageLoaded(String url) {}

            @Override
            public void onPageEvent(String event, WebView webView) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onStorageSet(String key, String value) {
                // Page storage writes go straight into AppPreferences as string pairs.
                AppPreferences.getInstance().setString(key, value);
            }

            @Override
            public String getGameDomain() {
                return AppPreferences.getInstance().getGameDomain();
            }

            @Override
            public void onAdRequest(Activity activity, WebView webView, int adType, String productId, String rewardId) {
                // Dispatches 1 to full-screen, 2 to splash and 3 to reward. For example, adType 3
                // runs loadRewardAd, whose callback echoes 3. Any other value is ignored with no
                // callback.
                switch(adType){
                    case 2:
                        loadSplashAd(activity, webView, adType, productId, rewardId);
                        break;
                    case 3:
                        loadRewardAd(activity, webView, adType, productId, rewardId);
                        break;
                    case 1:
                        loadFullScreenAd(activity, webView, adType, productId, rewardId);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onRewardRequest(String msg, WebView webView, Activity activity) {
                // The code id comes from the csj_rewardid string resource.
                loadRewardAdById(activity, activity.getString(R.string.csj_rewardid), webView);
            }

            @Override
            public void onRewardReady(String data, Activity activity) {
                // Nothing happens unless a reward ad has been loaded and stored.
                if (rewardVideoAd != null) {
                    try {
                        activity.runOnUiThread(() -> {
                            String trakeUrl = null;
                            try {
                                // Expects data shaped like {"tracking_data":{"render_ad":["u"]}},
                                // and takes render_ad[0] as the tracking URL.
                                JSONObject jsonObject = new JSONObject(data);
                                JSONObject tracking_data = jsonObject.getJSONObject("tracking_data");
                                JSONArray render_ads = tracking_data.getJSONArray("render_ad");
                                trakeUrl = render_ads.getString(0);
                                // The ad is shown only after the tracking URL parses. A JSON error
                                // skips the show.
                                rewardVideoAd.showRewardVideoAd(activity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try whether or not parsing worked, so on a parse
                            // error it gets null.
                            AdClickRedirector.redirect(activity, trakeUrl);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onShareRequest(Context context, int plateForm, String title, String desc, String url, String imgUrl, String rewardId) {
                // Shares to WeChat only when BrowserActivity's static wxApi is set; otherwise the
                // request is dropped. The context is cast to Activity.
                IWXAPI wxApi = BrowserActivity.wxApi;
                if (wxApi != null) {
                    ShareUtil.shareToWeChat((Activity) context, title, desc, url, imgUrl, rewardId, wxApi);
                }
            }

            @Override
            public void onPageStateChanged(String url, boolean loading, boolean canGoBack, WebView webView) {}
        });
    }

    /**
     * Quotes the value as a JSON string literal so it embeds as a JavaScript string; for example,
     * ab"c becomes "ab\"c". String.valueOf turns null into the text "null", which is then quoted.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Carries every finish_game_ad_callback call. Like sendJsEvent, it runs on the UI thread and
     * picks the method by SDK level, but it takes a whole script.
     */
    public void evaluateJs(Activity activity, WebView webView, String js) {
        activity.runOnUiThread(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    webView.evaluateJavascript("javascript:" + js, s -> { });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                webView.loadUrl("javascript:" + js);
            }
        });
    }
}
