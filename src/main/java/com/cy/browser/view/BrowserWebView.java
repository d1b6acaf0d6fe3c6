package com.cy.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cy.browser.BrowserApplication;
import com.cy.browser.core.controller.BrowserPageController;
import com.cy.browser.menu.MenuHelper;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.webViewVideo.MyJzvdStd;

/**
 * The WebView of one tab: remembers the last touch point, can stop scrolling while a bar is open,
 * runs scripts and keeps the in-page video player that plays its video.
 */
public class BrowserWebView extends WebView {
    /** Last touch position on any tab, in view coordinates (the fly-in animation starts there). */
    public static float touchX;
    public static float touchY;
    private float downX, downY;

    private boolean scrollEnabled = true;
    private boolean searchMode;
    private MyJzvdStd videoPlayer;
    private RelativeLayout toolbar;

    @SuppressLint("SetJavaScriptEnabled")
    public BrowserWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(ConfigPrefs.getFontSize(context));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = touchX;
            downY = touchY;
        } else if (event.getAction() == MotionEvent.ACTION_UP && BrowserApplication.fullScreenMode && MenuHelper.getController() != null
                && Math.hypot(touchX - downX, touchY - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // A tap on the page in fullscreen brings the bars back; the findwebView control hides them again.
            MenuHelper.getController().getUiListener().openFindBar();
        }
        if (!scrollEnabled && event.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void enableScroll() {
        scrollEnabled = true;
    }

    public void disableScroll() {
        scrollEnabled = false;
    }

    /** Back to normal after the find bar: scrolling on, matches cleared. */
    public void resetState() {
        scrollEnabled = true;
        clearMatches();
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
    }

    public boolean isSearchMode() {
        return searchMode;
    }

    public void runJavascript(String script) {
        if (script == null) {
            return;
        }
        evaluateJavascript(script, null);
    }

    /** Keeps the title bar container the page scrolls under, shown again on each attach. */
    public void attachToolbar(RelativeLayout toolbar, BrowserPageController controller) {
        this.toolbar = toolbar;
        toolbar.setVisibility(VISIBLE);
    }

    /** Long-press at the last touch point, which starts the WebView's own text selection. */
    public void startSelectText() {
        requestFocus();
        performLongClick();
    }

    public MyJzvdStd getMyJzvdStd() {
        return videoPlayer;
    }

    public void setMyJzvdStd(MyJzvdStd videoPlayer) {
        this.videoPlayer = videoPlayer;
    }
}
