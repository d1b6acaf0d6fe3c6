// Stand-in for the full-screen and rewarded video players of the Pangle/CSJ ad SDK (outside SDK): a plain panel.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** Shown over the activity's content; the "video" completes after 15 s; the corner button closes it. */
abstract class StandInVideoAd {
    private final String codeId;
    private final MediationBaseManager manager;
    private boolean shown;
    private boolean complete;
    private View overlay;

    StandInVideoAd(String codeId) {
        this.codeId = codeId;
        this.manager = new MediationBaseManager(codeId, () -> !shown);
    }

    public MediationBaseManager getMediationManager() {
        return manager;
    }

    void show(Activity activity) {
        shown = true;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new StandInAdView(activity, "视频广告 " + codeId, "关闭", 15000, new StandInAdView.Actions() {
            public void onShow() {
                shownCallback();
            }

            public void onClick() {
                clicked();
            }

            public void onControl() {
                if (!complete) {
                    skipped();
                }
                content.removeView(overlay);
                closed();
            }

            public void onTimeOver() {
                complete = true;
                completed();
            }
        });
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    abstract void shownCallback();

    abstract void clicked();

    abstract void skipped();

    abstract void completed();

    abstract void closed();
}
