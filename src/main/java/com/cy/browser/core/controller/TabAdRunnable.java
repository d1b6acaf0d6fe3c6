/*
 * Shows one ad for a tab by handing the tab's context and the stored index to AdManager, then
 * reacts to its callback. The loading dialog passed in is closed first. A refused ad opens a retry
 * dialog whose confirm button calls tab.retryAd with the same index. An allowed ad with
 * shouldRestartCounter set shows a short toast.
 */
package com.cy.browser.core.controller;

import android.widget.Toast;

import com.cy.browser.ads.AdManager;
import com.tormetra.publiccode.view.AdRetryDialog;
import com.tormetra.publiccode.view.LoadingDialog;

class TabAdRunnable implements Runnable {
    final int index;
    final LoadingDialog loadingDialog;
    final Tab tab;

    TabAdRunnable(Tab tab, int index, LoadingDialog loadingDialog) {
        this.tab = tab;
        this.index = index;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void run() {
        AdManager.getInstance().showAdWithCallback(this.tab.context, this.index, new AdManager.AdCallback() {
            @Override
            public void onResult(boolean allow, boolean shouldRestartCounter) {
                // Dismissed before branching, so the dialog closes on both the refused and the
                // allowed path.
                loadingDialog.dismiss();
                if (!allow) {
                    // Ad failed: offer a retry
                    new AdRetryDialog(tab.context, new AdRetryDialog.ButtonCallback() {
                        @Override
                        public void onConfirm() {
                            tab.retryAd(index);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
                    return;
                }
                if (shouldRestartCounter) {
                    // Toast errors are caught and printed so they cannot escape the ad callback.
                    try {
                        Toast.makeText(tab.context, "恭喜获得奖励继续", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
