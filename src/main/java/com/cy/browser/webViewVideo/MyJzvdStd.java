package com.cy.browser.webViewVideo;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.view.BrowserWebView;

import cn.jzvd.Jzvd;

/**
 * The in-page video player: plays a page's video in a box over the page, in a floating window or
 * fullscreen, and shows the caching (download) state of the video.
 */
public class MyJzvdStd extends Jzvd {
    /** Player state; 4 is playing. */
    public int state;
    private final BrowserHost host;
    private IndexController ui;
    private String currentUrl;
    private int downloadState;
    private int autoPlayMode;
    private boolean active = true;

    public MyJzvdStd(Activity activity, BrowserHost host) {
        super(activity);
        this.host = host;
    }

    /** Shows the page again once the player that covered it is gone. */
    public static void restoreWebView(BrowserWebView webView) {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.onResume();
        }
    }

    public void setUI(IndexController ui) {
        this.ui = ui;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setLeftSuspendAutoPlaying(int mode) {
        autoPlayMode = mode;
    }

    public void setPlayerActive(boolean active) {
        this.active = active;
        if (!active) {
            state = 0;
        }
    }

    public void startVideo() {
        state = 4;
        CURRENT_JZVD = this;
        stateText.setText(jzDataSource == null ? "" : jzDataSource.title);
    }

    public void pausePlayback() {
        if (state == 4) {
            state = 5;
        }
    }

    public void enterFullscreen() {
        switchScreen(SCREEN_FULLSCREEN, true);
    }

    public void exitFullscreen() {
        switchScreen(SCREEN_NORMAL, true);
    }

    public void switchScreen(int screen, boolean animate) {
        㺧 = screen;
    }

    /** Puts the player into its own floating window. */
    public void attachWindow(WindowManager.LayoutParams params, WindowManager windowManager) {
        windowManager.addView(this, params);
    }

    /** Back leaves fullscreen first; true when the key was used. */
    public boolean handleBack() {
        if (㺧 == SCREEN_FULLSCREEN) {
            exitFullscreen();
            return true;
        }
        return false;
    }
}
