package com.cy.browser.webViewVideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.browser.core.controller.BrowserHost;
import com.cy.browser.core.controller.IndexController;
import com.cy.browser.event.ResourceItem;
import com.cy.browser.view.BrowserWebView;
import com.media.cache.model.VideoTaskItem;
import com.tormetra.publiccode.prefs.AppPrefs;
import com.tormetra.publiccode.util.ConfigUtil;

import org.greenrobot.eventbus.EventBus;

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
    private ViewGroup normalParent;
    private ViewGroup.LayoutParams normalParams;

    public MyJzvdStd(Activity activity, BrowserHost host) {
        super(activity);
        this.host = host;
        LinearLayout controls = new LinearLayout(activity);
        controls.setBackgroundColor(0x99000000);
        addControl(controls, "缩小", () -> ui.minimizeVideo());
        addControl(controls, "全屏", () -> {
            if (㺧 == SCREEN_FULLSCREEN) exitFullscreen();
            else ui.fullscreenVideo();
        });
        addControl(controls, "小窗", this::switchFloat);
        addControl(controls, "缓存", () -> EventBus.getDefault().post(new ResourceItem("ClickDownload", new VideoTaskItem(jzDataSource.url), 0)));
        addControl(controls, "关闭", () -> ui.setMenuEnabled(true));
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private void addControl(LinearLayout controls, String label, Runnable action) {
        TextView button = new TextView(getContext());
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setText(label);
        button.setOnClickListener(v -> action.run());
        controls.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Moves the video between the page and a floating window: the player closes and plays again in
     * the other place, once leave to draw over other apps is given (request 6008 comes back to
     * hideCustomView).
     */
    private void switchFloat() {
        boolean toFloat = !ConfigUtil.isFloatWindow(getContext());
        ui.setMenuEnabled(false);
        AppPrefs.setKeepVideoSuspends(getContext(), toFloat);
        if (toFloat && !Settings.canDrawOverlays(getContext())) {
            ((Activity) getContext()).startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getContext().getPackageName())), 6008);
        } else {
            ui.hideCustomView();
        }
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

    /** Fullscreen takes the player out of its box over the whole screen, in landscape; normal puts it back. */
    public void switchScreen(int screen, boolean animate) {
        if (screen == 㺧) {
            return;
        }
        Activity activity = (Activity) getContext();
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (screen == SCREEN_FULLSCREEN) {
            normalParent = (ViewGroup) getParent();
            normalParams = getLayoutParams();
            normalParent.removeView(this);
            content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            content.removeView(this);
            normalParent.addView(this, normalParams);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        㺧 = screen;
    }

    /** The player goes into a floating window inside its wrapper, which the caller adds to the window manager. */
    public void attachWindow(WindowManager.LayoutParams params, WindowManager windowManager) {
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
