// Stand-in for the Pangle/CSJ ad SDK's entry point TTAdSdk (outside SDK): loads answer on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static CSJAdError nextError;

    private TTAdSdk() {
    }

    /** A test's own call: the next load answers with this error, so the caller's fallback runs. */
    public static void failNextLoad(int code, String message) {
        nextError = new CSJAdError(code, message);
    }

    public static boolean isInitSuccess() {
        // Always true in this stub, even with no init call, while the SDK reports whether its
        // initialization succeeded.
        return true;
    }

    public static TTAdManager getAdManager() {
        return StandInNative::new;
    }

    static final class StandInNative implements TTAdNative {
        private final Context context;
        private final Handler main = new Handler(Looper.getMainLooper());

        StandInNative(Context context) {
            this.context = context;
        }

        private void answer(ErrorOr action) {
            final CSJAdError error = nextError;
            nextError = null;
            main.post(() -> action.run(error));
        }

        /**
         * Here and in the overload below, the timeout is ignored, so onTimeout is never called;
         * the SDK ends a splash load that runs past it.
         */
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
            answer(error -> {
                if (error != null) {
                    listener.onSplashLoadFail(error);
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            });
        }

        public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
            answer(error -> {
                if (error != null) {
                    listener.onError(error.getCode(), error.getMsg());
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
                }
            });
        }

        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            answer(error -> {
                if (error != null) {
                    listener.onError(error.getCode(), error.getMsg());
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            answer(error -> {
                if (error != null) {
                    listener.onError(error.getCode(), error.getMsg());
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }
    }

    private interface ErrorOr {
        void run(CSJAdError error);
    }
}
