// Stand-in for the GDT (Tencent ads) SDK's SplashAD (outside SDK): renders a plain panel, no real ad.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static AdError nextError;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** A test's own call: the next fetch answers onNoAD with this error. */
    public static void failNextFetch(int code, String message) {
        nextError = new AdError(code, message);
    }

    /** Answers on the main thread: onNoAD, or the panel in the container (tap clicks, skip or 5 s dismiss). */
    public void fetchAndShowIn(ViewGroup container) {
        final AdError error = nextError;
        nextError = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
            container.addView(new StandInAdView(context, "广告 " + posId, "跳过", 5000, new StandInAdView.Actions() {
                public void onShow() {
                    listener.onADPresent();
                    listener.onADExposure();
                    listener.onADTick(5000);
                }

                public void onClick() {
                    listener.onADClicked();
                }

                public void onControl() {
                    listener.onADDismissed();
                }

                public void onTimeOver() {
                    listener.onADDismissed();
                }
            }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }
}
