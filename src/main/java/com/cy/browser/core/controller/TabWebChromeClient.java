/*
 * Connects a Tab's WebView to the browser UI: progress, titles and icons are written into
 * tab.state and forwarded to tab.tabController. JavaScript alerts and confirms, geolocation
 * requests and file choosers become app dialogs or activities. Their pending callbacks and intents
 * are kept on the tab (geoOrigin, geoCallback, filePathCallback, fileChooserIntent). Entering
 * fullscreen video may call showLoading, which shows a loading dialog and asks AdManager for ad 7
 * after a 100 ms delay. A refused ad offers either a retry, which runs showLoading again, or
 * leaving fullscreen through onHideCustomView.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.webkit.WebViewFeature;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.ads.AdManager;
import com.cy.browser.utils.ConfigPreferences;
import com.cy.browser.utils.PermissionUtils;
import com.cy.browser.view.dialog.PromptDialog;
import com.tormetra.publiccode.prefs.AnalyticsReporter;
import com.tormetra.publiccode.prefs.ConfigProviders;
import com.tormetra.publiccode.prefs.DeviceUtils;
import com.tormetra.publiccode.prefs.PermissionHelper;
import com.tormetra.publiccode.view.AdRetryDialog;
import com.tormetra.publiccode.view.LoadingDialog;

import pub.devrel.easypermissions.EasyPermissions;

class TabWebChromeClient extends WebChromeClient {
    /**
     * Created lazily by getDefaultVideoPoster and returned on every later call.
     */
    private Bitmap defaultVideoPoster;
    /**
     * Inflated once from video_loading_progress without a parent, then reused.
     */
    private View videoLoadingProgressView;
    final Tab tab;

    TabWebChromeClient(Tab tab) {
        this.tab = tab;
    }

    /**
     * Each call builds a fresh LoadingDialog, and the retry button calls this method again, so
     * every retry gets its own dialog and delayed ad request.
     */
    final void showLoading() {
        final LoadingDialog loadingDialog = new LoadingDialog(tab.context);
        loadingDialog.setMessage("正在加载...");
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        // The no-argument Handler posts to the calling thread's Looper, so the ad request runs
        // there 100 ms after the dialog is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.getInstance().showAdWithCallback(tab.context, 7, new AdManager.AdCallback() {
                    @Override
                    public void onResult(boolean allow, boolean shouldRestartCounter) {
                        // Closed before branching so both outcomes remove the loading dialog.
                        loadingDialog.dismiss();
                        if (!allow) {
                            // Ad failed: retry, or leave fullscreen
                            new AdRetryDialog(tab.context, new AdRetryDialog.ButtonCallback() {
                                @Override
                                public void onConfirm() {
                                    showLoading();
                                }

                                @Override
                                public void onCancel() {
                                    // Cancelling leaves fullscreen through onHideCustomView, which
                                    // also tells the controller to exit fullscreen.
                                    onHideCustomView();
                                }
                            }).show();
                            return;
                        }
                        if (shouldRestartCounter) {
                            try {
                                Toast.makeText(tab.context, "恭喜获得奖励继续", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }, 100L);
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (defaultVideoPoster == null) {
            // A 1x1 ARGB_8888 bitmap is cached here; both branches return the same field.
            defaultVideoPoster = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            return defaultVideoPoster;
        }
        return defaultVideoPoster;
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (videoLoadingProgressView == null) {
            videoLoadingProgressView = LayoutInflater.from(tab.context).inflate(R.layout.video_loading_progress, null);
        }
        return videoLoadingProgressView;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Origin and callback are stored on the tab in both branches; the permission branch below
        // does not invoke the callback itself.
        tab.geoOrigin = origin;
        tab.geoCallback = callback;
        // The system permission request is used only when the API is 23 or higher, the origin does
        // not contain baidu.com, location permission is missing and
        // ConfigPreferences.isLocationPermission is false. Otherwise the site prompt is shown
        // directly, for example always on API 22.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !origin.contains("baidu.com") && !PermissionUtils.hasPermission(tab.context, PermissionHelper.LOCATION_PERMISSIONS) && !ConfigPreferences.isLocationPermission(tab.context)) {
            PermissionHelper.createPermissionDialog(tab.context, 5004).show();
            EasyPermissions.requestPermissions((Activity) tab.context, "需要定位的权限", 5004, PermissionHelper.LOCATION_PERMISSIONS);
        } else {
            PromptDialog promptDialog = new PromptDialog(tab.context, new PromptDialog.DialogListener() {
                @Override
                public void onConfirm() {
                    // GeolocationPermissions.Callback.invoke takes origin, allow and retain, so
                    // confirm grants and remembers while cancel denies without remembering.
                    callback.invoke(origin, true, true);
                }

                @Override
                public void onCancel() {
                    callback.invoke(origin, false, false);
                }
            }, R.style.PromptDialogTheme);
            promptDialog.setMessage("网站 " + origin + " 请求获取您的位置信息");
            promptDialog.setNegativeText("拒绝");
            promptDialog.setPositiveText("允许");
            promptDialog.show();
            promptDialog.disableOutsideClose();
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        tab.tabController.onExitFullscreen();
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
        PromptDialog promptDialog = new PromptDialog(tab.context, new PromptDialog.DialogListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        }, R.style.PromptDialogTheme);
        promptDialog.setMessage("来自网页的提示：\n\n" + message);
        promptDialog.setNegativeText("");
        promptDialog.setPositiveText("确认");
        promptDialog.show();
        // The alert is confirmed right away, not when the dialog is closed, since both listener
        // methods are empty.
        jsResult.confirm();
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
        PromptDialog promptDialog = new PromptDialog(tab.context, new PromptDialog.DialogListener() {
            @Override
            public void onConfirm() {
                // The page's confirm() is answered only from the dialog buttons, so the result
                // depends on which button is chosen.
                jsResult.confirm();
            }

            @Override
            public void onCancel() {
                jsResult.cancel();
            }
        }, R.style.PromptDialogTheme);
        promptDialog.setMessage("来自网页的提示：\n\n" + message);
        promptDialog.setNegativeText("取消");
        promptDialog.setPositiveText("确认");
        promptDialog.show();
        promptDialog.disableOutsideClose();
        return true;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (BrowserApplication.nightModeEnabled) {
            try {
                // Without native force dark, apply the dark mode script instead
                if (Build.VERSION.SDK_INT < 29 || !WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    tab.webView.runJavascript(tab.darkModeScript);
                    if (newProgress >= 80) {
                        tab.webView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        tab.state.progress = newProgress;
        // Loading is cleared only at exactly 100.
        if (newProgress == 100) {
            tab.state.loading = false;
        }
        // onTabPageFinished fires on every progress update, not only at 100, while the tab is not
        // restoring and the reporting WebView's URL matches the tab's WebView URL.
        if (!tab.isRestoring && TextUtils.equals(webView.getUrl(), tab.webView.getUrl())) {
            tab.tabController.onTabPageFinished(tab);
        }
        tab.tabController.onProgressChanged(tab, newProgress);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        tab.state.favicon = bitmap;
        tab.tabController.onReceivedIcon(tab, webView, bitmap);
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // When the shouldRefreshTitle flag is set, the active tab is restored before the new title
        // is handled.
        if (BrowserApplication.shouldRefreshTitle) {
            tab.tabController.restoreActiveTab();
        }
        String url = webView.getUrl();
        // A failed history save is printed and skipped so the title update still happens.
        try {
            tab.saveHistory(webView, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tab.state.title = title;
        // Passes tab.state.url, not the URL just read from the WebView.
        tab.tabController.onTabUrlChanged(tab, tab.state.url);
        tab.webView.runJavascript(tab.titleScript);
        // With the zoom preference on, after 10 ms the viewport meta is rewritten to allow user
        // scaling.
        if (ConfigPreferences.isCanZoomP(tab.context)) {
            tab.webView.runJavascript("setTimeout(function () {viewport = document.querySelector(\"meta[name=viewport]\");\n        viewport.setAttribute('content', 'width=device-width, initial-scale=1,user-scalable=yes');},10);");
        }
        tab.onUrlChanged(url);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        // Ad and analytics run only with a WebView, a URL off the video white list and the daily video
        // allowance still available.
        super.onShowCustomView(view, customViewCallback);
        tab.tabController.onShowCustomView(view, customViewCallback);
        if (tab.webView != null) {
            // Event 52 is recorded for every fullscreen entry that has a WebView, including
            // white-listed URLs.
            tab.recordEvent(tab.webView.getUrl(), 52);
            if (!DeviceUtils.isVideoWhiteListed(tab.context, tab.webView.getUrl())) {
                AnalyticsReporter.trackEventWithLabel(tab.context, "video_click", "fullscreen2");
                if (ConfigProviders.canShowVideoToday(tab.context)) {
                    showLoading();
                }
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String acceptType;
        tab.filePathCallback = valueCallback;
        try {
            String[] acceptTypes = fileChooserParams.getAcceptTypes();
            acceptType = acceptTypes.length > 1 ? "*/*" : acceptTypes[0];
        } catch (Exception e) {
            e.printStackTrace();
            acceptType = "";
        }
        if (TextUtils.isEmpty(acceptType)) {
            acceptType = "*/*";
        }
        if (acceptType.contains("image/")) {
            tab.openImagePicker();
        } else {
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType(acceptType);
            // The chooser intent is kept on the tab and started from the controller's activity
            // with request code 111.
            tab.fileChooserIntent = Intent.createChooser(intent, null);
            tab.tabController.getActivity().startActivityForResult(tab.fileChooserIntent, 111);
        }
        // Returning true tells the WebView the app handles the request and will use the stored
        // filePathCallback.
        return true;
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed) {
    }
}
