/*
 * Loads one muted full-screen video per request through TTAdSdk and hands every SDK callback to
 * the listener supplied by AdManager, which decides what to show. load records the code id and
 * sends the request. If no TTAdNative can be created, the package name and device id are posted to
 * the configured domain on a background thread instead, and the listener hears nothing.
 * logCacheList and logShowEcpm build eCPM summaries of the mediation cache and of the shown ad;
 * AdManager calls them after a load and after a show.
 */
package com.cy.browser.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.cy.browser.config.AppConfig;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.prefs.AppInfo;
import com.tormetra.publiccode.prefs.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FullScreenAdLoader {
    private Activity activity;
    private TTAdNative.FullScreenVideoAdListener listener;
    /**
     * Code id of the latest load call.
     */
    private String codeId;

    public FullScreenAdLoader(Activity activity, TTAdNative.FullScreenVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }


    /**
     * Runs on a background thread started by loadAd. It posts the package name and device id as
     * text/plain parts to /AppSettings.ashx on AppConfig's valid domain with type=5960. Any
     * exception is printed and swallowed.
     */
    private void reportAppInfo() {
        try {
            String pkg = activity.getPackageName();
            String deviceId = DeviceUtils.getDeviceId(activity);
            Map<String, RequestBody> params = new HashMap<>();
            MediaType type = MediaType.parse("text/plain");
            params.put("packagename", RequestBody.create(type, pkg));
            params.put("deviceid", RequestBody.create(type, deviceId));
            String url = AppConfig.getInstance().getValidDomain() + "/AppSettings.ashx?type=5960";
            AdClickRedirector.post(activity, url, params, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Muted at volume 0.7 with bid notification enabled.
     */
    private void loadAd(String codeId) {
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .setMediationAdSlot(new MediationAdSlot.Builder()
                        .setMuted(true)
                        .setVolume(0.7f)
                        .setBidNotify(true)
                        .build())
                .build();


        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
        String s = "loadAd:加载查全屏  " + TTAdSdk.isInitSuccess() + "      " + AppInfo.appChannel + "adID:" + codeId;

        // Tries createAdNative a second time if the first call returns null. Only when both fail
        // is app info reported and the load abandoned, leaving AdManager's fullScreenReady false
        // with no splash fallback.
        if (adNative == null) {
            adNative = TTAdSdk.getAdManager().createAdNative(activity);
        }
        if (adNative == null) {
            new Thread(this::reportAppInfo).start();
            return;
        }
        adNative.loadFullScreenVideoAd(slot, listener);
    }

    /**
     * Stores the code id, then requests the ad.
     */
    public void load(String codeId) {
        this.codeId = codeId;
        loadAd(codeId);
    }

    /**
     * A null ad returns early, and an empty cache list runs no iterations.
     */
    public void logCacheList(TTFullScreenVideoAd ad) {
        if (ad == null) {
            return;
        }
        MediationBaseManager manager = ad.getMediationManager();
        List<MediationAdEcpmInfo> cacheList = manager.getCacheList();
        for (int i = 0; i < cacheList.size(); i++) {
            MediationAdEcpmInfo cache = cacheList.get(i);
            String s =
                    "EcpmInfo: "
                            + "\nSdkName: " + cache.getSdkName()
                            + ",\nCustomSdkName: " + cache.getCustomSdkName()
                            + ",\nSlotId: " + cache.getSlotId()
                            + ",\nEcpm: " + cache.getEcpm()
                            + ",\nReqBiddingType: " + cache.getReqBiddingType()

                            + ",\nErrorMsg: " + cache.getErrorMsg()
                            + ",\nRequestId: " + cache.getRequestId()
                            + ",\nRitType: " + cache.getRitType()
                            + ",\nAbTestId: " + cache.getAbTestId()
                            + ",\nScenarioId: " + cache.getScenarioId()
                            + ",\nSegmentId: " + cache.getSegmentId()
                            + ",\nChannel: " + cache.getChannel()
                            + ",\nSubChannel: " + cache.getSubChannel()
                            + ",\ncustomData: " + cache.getCustomData();

        }
    }

    /**
     * Describes the ad chosen for display; AdManager calls it right after showFullScreenVideoAd.
     */
    public void logShowEcpm(TTFullScreenVideoAd ad) {
        if (ad == null) {
            return;
        }
        MediationBaseManager manager = ad.getMediationManager();
        MediationAdEcpmInfo cache = manager.getShowEcpm();
        String s =
                "EcpmInfo: "
                        + "\nSdkName: " + cache.getSdkName()
                        + ",\nCustomSdkName: " + cache.getCustomSdkName()
                        + ",\nSlotId: " + cache.getSlotId()
                        + ",\nEcpm: " + cache.getEcpm()
                        + ",\nReqBiddingType: " + cache.getReqBiddingType()

                        + ",\nErrorMsg: " + cache.getErrorMsg()
                        + ",\nRequestId: " + cache.getRequestId()
                        + ",\nRitType: " + cache.getRitType()
                        + ",\nAbTestId: " + cache.getAbTestId()
                        + ",\nScenarioId: " + cache.getScenarioId()
                        + ",\nSegmentId: " + cache.getSegmentId()
                        + ",\nChannel: " + cache.getChannel()
                        + ",\nSubChannel: " + cache.getSubChannel()
                        + ",\ncustomData: " + cache.getCustomData();

    }
}
