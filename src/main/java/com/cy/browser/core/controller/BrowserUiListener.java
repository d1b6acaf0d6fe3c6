/*
 * Declares the callbacks the controller makes into the browser screen: tab add, switch and close;
 * page start, progress, finish and errors; fullscreen video and custom views; the find bar and its
 * match count; title, toolbar and bottom bar visibility; and state save and restore. onSearchText
 * and the trailing block have empty bodies, so only the bodiless methods are mandatory for an
 * implementation.
 */
package com.cy.browser.core.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.cy.browser.event.ResourceItem;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.view.costom.ShareData;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.tormetra.publiccode.interfaces.WebPageInfo;

/**
 * Listener through which the controller drives the UI: tab, page, video, menu, find bar and
 * search display.
 */
public interface BrowserUiListener {
    MyJzvdStd getVideoPlayer();
    WebFragment getWebFragment();
    boolean isVideoFullscreen();
    boolean onKeyUp(int keyCode, KeyEvent event);
    void applyBrowserMode();
    void attachFragment(Tab tab);
    void attachWebView(WebView webView);
    void clearHistory();
    void closeFindBar();
    void closeWebView();
    void enterFullScreen();
    void exitFullScreen();
    void findAll(String text);
    /**
     * Takes the Controller explicitly, unlike the default no-argument goBack further down.
     */
    void goForward(Controller controller);
    void handleDownloadEvent(ResourceItem resourceItem);
    void hideBookmarks();
    void hideBottomBar();
    void hideCustomView();
    void hideErrorView();
    void hideFindBar();
    void hideGuide();
    void hidePageProgress();
    void hidePromo();
    void hideSoftInput(View view);
    void loadPage(String url);
    void lockPage();
    void onConfigurationChanged(Configuration newConfig);
    void onFindAction(int action);
    void onFocusChanged();
    void onHideCustomView();
    void onPageFinished();
    void onPageStarted();
    void onPageVisible(int value);
    void onPause();
    void onProgressChanged(Tab currentActiveTab, int loadProgress);
    /**
     * Parameter order matches the framework permission-result callback that ActivityEvents also
     * declares.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onResume();
    void onSaveState(Bundle outState);
    void onSelectedIndex(int index);
    /**
     * Same signature as WebChromeClient.onShowCustomView and BrowserUi.onShowCustomView, so a
     * callback can be passed straight through.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    void onTabAdded(Tab tab, boolean focusOnNewTab);
    void onTabClosed(Tab tab);
    void onTabSwitched(Tab activeTab);
    void openFindBar();
    void refreshDownloads();
    void refreshReadStyle();
    void refreshTitleBar();
    void refreshTitleStyle();
    void refreshWebView();
    void reloadVideo();
    void removeNovelText(int prompt);
    void resetVideoFullscreen();
    void restorePage();
    /**
     * No-argument form; the Bundle overload at the end does nothing by default, so this is the one
     * implementers must provide.
     */
    void restoreState();
    void revealBottomBar();
    void runOnReaderReady(int smartLoad);
    void setActiveTab(Tab tab);
    void setGoButtonText(String count);
    /**
     * current and total are separate ints; nothing here fixes whether current counts from zero or
     * one.
     */
    void setMatchCount(int current, int total);
    void setMenuEnabled(boolean enable);
    void setRefreshing(boolean refreshing);
    void setScrollable(boolean showShadow);
    void setToolbarVisibility(int visibility);
    void setUrlTitle(String url);
    void showBrowserMenu();
    void showErrorMask();
    void showErrorPage(String message, int code);
    void showErrorView();
    void showFindBar();
    /**
     * WebPageInfo here is the class from com.tormetra.publiccode.interfaces, not
     * com.cy.browser.entity.WebPageInfo.
     */
    void showFindView(WebPageInfo webPageInfo);
    void showHomeButton();
    void showHomeTitle(boolean setTitleEnum);
    /**
     * ShareData here is the com.cy.browser.view.costom class, not the entity one; isLongClick is
     * an int, not a boolean.
     */
    void showImageMenu(View view, String imageUrl, String linkUrl, int isLongClick, ShareData shareData);
    void showInputUrl();
    void showKeyboardFor(EditText view);
    void showLoadCompleteToast();
    void showMenu();
    void showNavigation();
    void showToolbar();
    void showWeatherCity(String themeMode);
    void updateFindQuery(boolean isAnimotion, String query);
    void updateProgress(Tab tab);
    void updateTitle(Tab currentActiveTab);

    void openSearch();

    void refreshTheme();

    void showMediaDialog();

    void removeHistoryView();

    /**
     * Empty by default, so search text is dropped unless an implementation overrides it.
     */
    default void onSearchText(String text) {
    }

    void detachTabView(Tab tab);

    // Called by the controller; BrowserPageController overrides those that the UI acts on.
    default void clearTabs() {}
    default void dismissToast() {}
    default void goBack() {}
    default void hideHomeButton() {}
    default void hideInputPanel() {}
    default void hideMenuBar() {}
    default void hideWeather() {}
    default void onNovelLabel() {}
    default void onScrollTo(int x, int y) {}
    default void onVideoShown(View view) {}
    default void openPanel() {}
    default void refreshLayout() {}
    default void resetUi() {}
    default void restoreFullscreen() {}
    default void restoreState(Bundle bundle) {}
    default void setBarsVisible(boolean visible) {}
    default void setBrowserMode(int mode) {}
    default void setDesktopMode(boolean desktop) {}
    default void setOrientation(int orientation) {}
    default void setProgressValue(int progress) {}
    default void showSelectBar() {}
    default void setStatusBarHeight(int height) {}
    default void showContextMenu() {}
    /**
     * Same signature as BrowserUi.showMessage, so a BrowserUi can forward it to its listener
     * unchanged.
     */
    default void showMessage(boolean show, String message) {}
    default void showReaderMenu() {}
    default void showSettings() {}
    default void showShareMenu() {}
    default void showTabLimitReached() {}
    default void showToolsMenu() {}
}
