package com.cy.browser.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cy.browser.fragment.WebFragment;
import com.cy.browser.model.ResourceItem;
import com.cy.browser.view.costom.ShareCallback;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.interfaces.CommonCallback;

/**
 * Listener through which the UI reports to the controller and requests tab, page, video, menu,
 * search and share actions.
 */
public interface BrowserUiListener {
    void showBookmarkEditor();

    void onTabCreated(Tab currentTab);

    void onTabSwitched(Tab tab);

    void onResume();

    void onPause();

    void setFullscreen(boolean fullscreen);

    void setMenuEnabled(boolean enabled);

    void hideProgress();

    void hideMenu();

    void setScrollable(boolean canScroll);

    void setRefreshing(boolean refreshing);

    void showErrorPage();

    void loadPage(String url);

    void onSaveState(Bundle outState);

    void showSettings();

    void showDownloads();

    void showToast(String text, int duration);

    void showHistoryPage();

    void setToolbarHeight(int toolbarHeight);

    void setStatusBarHeight(int statusBarHeight);

    void onWebViewReady();

    void showPlaceholder();

    void onTabProgress(Tab currentTab, int progress);

    void onTabLoadStarted(Tab currentTab);

    void onVideoShown(View customView);

    void restoreState();

    void hideVideo();

    /**
     * Matches Activity.onRequestPermissionsResult: permissions and grantResults are parallel
     * arrays of equal length, indexed together.
     */
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void showWeather();

    void showNavigation();

    void onTabPosition(int position);

    void onSelectedIndex(int position);

    void hideErrorPage();

    void hideMenuBar();

    void onPageChanged();

    void onTabClosed(Tab tab);

    void setBrowserMode(int browserModeDesktop);

    void dismissToast();

    void showSearchHint(String message);

    void showSearchBar();

    void refreshDownloads();

    void onTabRestored(Tab tab);

    void showKeyboard();

    void showHomeButton();

    void showBrowserMenu();

    void stopVideo();

    void pauseVideo();

    void reloadVideo();

    void onLoadStatus(boolean success, String url);

    void hideNavigation();

    void onFocusChanged();

    void clearHistory();

    void showTitle(String title);

    void hideBookmarks();

    void exitFullscreen();

    /**
     * Parameters match WebChromeClient.onShowCustomView; keep the callback, since the custom view
     * is ended through it.
     */
    void onCustomViewShown(View view, WebChromeClient.CustomViewCallback callback);

    void hideCustomView();

    boolean isVideoPlaying();

    MyJzvdStd getVideoPlayer();

    void showShare(View btnShare, String content, String title, int resId, ShareCallback shareCallback);

    void onConfigurationChanged(Configuration newConfig);

    WebFragment getFragment();

    void showContextMenu();

    void showWeatherCity(String city);

    void setProgress(int progress);

    /**
     * t and oldt follow View.onScrollChanged: the new and previous top scroll offsets.
     */
    void onScrollChanged(int t, int oldt);

    void hideWeather();

    void onResourceClick(ResourceItem resourceItem);

    void onTabPageLoaded(Tab currentTab);

    void showMenu();

    void hideLoading();

    void onPageInfo(CommonCallback callback);

    void hideHomeButton();

    void closeWebView();

    void refreshWebView();

    void attachWebView(WebView webView);

    /**
     * Follows Activity.onKeyUp: return true only when the key was handled.
     */
    boolean onKeyUp(int keyCode, KeyEvent event);

    void onTabIncognito(Tab currentTab, boolean incognito);

    void showShareMenu();

    void bindSearchInput(EditText searchInput);

    void onSearchPerformed(String value);

    void clearSearch();

    void showErrorDialog();
}
