/*
 * Handles the agreement dialog shown by SplashActivity. Agreeing initializes crash reporting and
 * analytics, records the agreement, and sends message 103 to the Handler returned by
 * SplashActivity.access$5400 twice: once empty after 2000 ms, and once carrying the OAID when
 * UMConfigure.getOaid answers. Disagreeing finishes the activity.
 */
package com.cy.browser;

import android.os.Message;

import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.view.AgreementDialog;
import com.umeng.commonsdk.UMConfigure;

class SplashActivity$2 implements AgreementDialog.AgreementListener {

    final SplashActivity activity;

    SplashActivity$2(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * 103 matches SplashActivity's MSG_OAID. obj carries the OAID, which the handler saves only
     * when it is non-null.
     */
    private void sendOaid(String oaid) {
        Message msg = SplashActivity.access$5400(activity).obtainMessage();
        msg.obj = oaid;
        msg.what = 103;
        SplashActivity.access$5400(activity).sendMessage(msg);
    }

    @Override
    public void onAgree() {
        BrowserApplication.getInstance().initCrashAndAnalytics();
        ActivityStateChecker.setAgreed(activity, true);
        // This delayed message has a null obj, so the handler takes the same path without saving
        // an OAID, even if getOaid never answers.
        SplashActivity.access$5400(activity).sendEmptyMessageDelayed(103, 2000);
        // The callback sends the OAID as a second 103 message through sendOaid.
        UMConfigure.getOaid(activity,oaid -> {
            sendOaid(oaid);
        });
    }

    @Override
    public void onDisagree() {
        activity.finish();
    }
}
