package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cy.browser.entity.PageRecord;
import com.cy.browser.fragment.HomeFragment;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.bean.chapter.ChapterEntity;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.Map;

/**
 * One browser tab: its WebView over its home page, the page state, and the calls back into the
 * controller.
 */
public class Tab {
    /** Number of open tabs. */
    public static int tabCount;

    final Context context;
    final Controller tabController;
    public BrowserWebView webView;
    final PageRecord state = new PageRecord();
    private final boolean incognito;
    private final ViewFlipper flipper;
    private Fragment homeFragment;

    String geoOrigin;
    GeolocationPermissions.Callback geoCallback;
    ValueCallback<Uri[]> filePathCallback;
    ValueCallback<Uri> fileCallback;
    Intent fileChooserIntent;
    boolean isRestoring;
    public boolean fromVideoBack;
    String darkModeScript = "document.documentElement.style.filter='invert(90%) hue-rotate(180deg)';";
    String titleScript = "document.title";

    private boolean scrolledDown;
    private FictionBean fiction;
    private PageView pageView;

    public Tab(Controller controller, String url, boolean incognito) {
        this.tabController = controller;
        this.context = controller.getActivity();
        this.incognito = incognito;
        tabCount++;
        webView = new BrowserWebView(context);
        webView.setWebChromeClient(new TabWebChromeClient(this));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                state.url = url;
                state.loading = true;
                state.hasError = false;
                state.isBlank = url == null || "about:blank".equals(url);
                state.isSecure = url != null && url.startsWith("https");
                tabController.getUiListener().onPageStarted();
                tabController.getUiListener().updateProgress(Tab.this);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                state.url = url;
                state.loading = false;
                tabController.onTabPageFinished(Tab.this);
                tabController.getUiListener().onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                state.hasError = true;
                tabController.onPageError(Tab.this, description, errorCode);
            }
        });
        webView.setDownloadListener(tabController::onDownloadStart);
        flipper = new ViewFlipper(context);
        FrameLayout home = new FrameLayout(context);
        home.setId(View.generateViewId());
        flipper.addView(home, new ViewGroup.LayoutParams(-1, -1));
        flipper.addView(webView, new ViewGroup.LayoutParams(-1, -1));
        homeFragment = HomeFragment.newInstance(controller, this);
        fragmentManager().beginTransaction().add(home.getId(), homeFragment, "home" + hashCode()).commitAllowingStateLoss();
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url, null);
        }
    }

    private FragmentManager fragmentManager() {
        return ((FragmentActivity) context).getSupportFragmentManager();
    }

    public BrowserWebView getWebView() {
        return webView;
    }

    public ViewFlipper getFlipper() {
        return flipper;
    }

    public String getUrl() {
        return isHome() ? "" : webView.getUrl() != null ? webView.getUrl() : state.url;
    }

    public String getTitle() {
        return isHome() ? "" : state.title;
    }

    public String getDescription() {
        return state.url;
    }

    public PageRecord getPageInfo() {
        return state;
    }

    public int getProgress() {
        return state.progress;
    }

    public boolean isIncognito() {
        return incognito;
    }

    /** True while the home page is shown instead of a web page. */
    public boolean isHome() {
        return flipper.getDisplayedChild() == 0;
    }

    public boolean isInForeground() {
        return tabController.getCurrentTab() == this;
    }

    public boolean isProgressLocked() {
        return isHome();
    }

    public void loadUrl(String url, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        state.url = url;
        state.title = null;
        flipper.setDisplayedChild(1);
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentManager().beginTransaction().hide(homeFragment).commitAllowingStateLoss();
        }
        if (headers == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void reload() {
        if (!isHome()) {
            webView.reload();
        }
    }

    /** Home is the root: a page with no history before it goes back to the home page. */
    public boolean isAtRoot() {
        return isHome();
    }

    public boolean hasSubPage() {
        return false;
    }

    public void closeSubPage() {
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            showHome();
        }
    }

    private void showHome() {
        webView.stopLoading();
        flipper.setDisplayedChild(0);
        state.url = null;
        state.title = null;
        state.progress = 0;
        state.loading = false;
        if (homeFragment != null && homeFragment.isAdded()) {
            fragmentManager().beginTransaction().show(homeFragment).commitAllowingStateLoss();
        }
    }

    public void setScrolledDown(boolean scrolledDown) {
        this.scrolledDown = scrolledDown;
    }

    public void setTextZoom(int zoom) {
        webView.getSettings().setTextZoom(zoom);
    }

    public void findInPage(String text) {
        webView.findAllAsync(text);
    }

    public void onResume() {
        if (!isHome()) {
            webView.onResume();
        }
    }

    public void pauseTab() {
        webView.onPause();
    }

    public void stopTab() {
        webView.stopLoading();
    }

    public void pauseVideo() {
        webView.onPause();
    }

    public void restorePage() {
        webView.onResume();
    }

    public void activate(HomeFragment fragment) {
        if (!isHome()) {
            webView.onResume();
        }
    }

    public void deactivate(HomeFragment fragment) {
        webView.onPause();
    }

    public void release(Fragment fragment) {
        tabCount--;
        if (fragment != null) {
            fragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        webView.destroy();
    }

    public void setFragment(Fragment fragment) {
        if (fragment != null) {
            homeFragment = fragment;
        }
    }

    public void onHomePageSelected() {
        if (!isHome()) {
            showHome();
        }
    }

    public void onHomePageLeft() {
        if (isHome() && state.url != null) {
            flipper.setDisplayedChild(1);
        }
    }

    public void onUrlChanged(String url) {
        if (url != null) {
            state.url = url;
        }
        tabController.onTabUrlChanged(this, state.url);
    }

    public void saveHistory(WebView view, String url) {
        if (!incognito && url != null) {
            state.url = url;
            state.title = view.getTitle();
        }
    }

    /** Saves this tab's address as the page to reopen at the next launch. */
    public void saveSession() {
        AppPreferences.getInstance().setString("tabsession", getUrl());
    }

    public String getHomeUrl() {
        return isHome() || state.url == null ? "" : state.url;
    }

    public boolean isCustomHome() {
        return false;
    }

    public String getCustomUrl() {
        return "";
    }

    public ValueCallback<Uri> getFileCallback() {
        return fileCallback;
    }

    public ValueCallback<Uri[]> getFileCallbackArray() {
        return filePathCallback;
    }

    public Intent getFileChooserIntent() {
        return fileChooserIntent;
    }

    public String getAcceptType() {
        return fileChooserIntent != null && fileChooserIntent.getType() != null ? fileChooserIntent.getType() : "*/*";
    }

    void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fileChooserIntent = Intent.createChooser(intent, null);
        ((Activity) context).startActivityForResult(fileChooserIntent, 111);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (geoCallback != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == 0;
            geoCallback.invoke(geoOrigin, granted, false);
            geoCallback = null;
        }
    }

    /** Drops a pending file chooser request after a download dialog took its place. */
    public void resetDialogState() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    void recordEvent(String url, int type) {
        state.url = url;
    }

    void retryAd(int index) {
        new TabWebChromeClient(this).showLoading();
    }

    public void captureThumbnail() {
        webView.setDrawingCacheEnabled(true);
    }

    public void applyWebSettings(int pageMode, boolean javascript) {
        webView.getSettings().setJavaScriptEnabled(javascript);
    }

    public void applyFullScreen() {
        webView.requestFocus();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        webView.requestLayout();
    }

    public void showSearchScreen() {
        tabController.showSearch();
    }

    public void reloadData() {
        reload();
    }

    public void updateTheme() {
        webView.invalidate();
    }

    public void loadVideo(String url) {
        fromVideoBack = true;
        loadUrl(url, null);
    }

    public WebFragment getReaderFragment() {
        return tabController.getWebFragment();
    }

    public PageView getPageView() {
        return pageView;
    }

    public FictionBean getFiction() {
        return fiction;
    }

    public void setFiction(FictionBean fiction) {
        this.fiction = fiction;
    }

    public void clearFictionCache() {
        fiction = null;
        pageView = null;
    }

    public void exitFiction() {
        clearFictionCache();
        reload();
    }

    public void jumpToChapter(ChapterEntity chapter) {
        loadUrl(chapter.getUrl(), null);
    }

    public void loadNextChapter() {
        if (fiction != null) {
            loadUrl(fiction.getNextUrl(), null);
        }
    }
}
