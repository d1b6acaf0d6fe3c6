/*
 * Declares what a browser screen exposes to the controller: page navigation and loading, tab
 * lifecycle and progress callbacks, toolbar, search, dialog and menu display, night and desktop
 * modes, and access to its WebView, fragment, tab manager, weather, menu config and site lists.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cy.browser.entity.MenuItem2;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.Weather;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.yuedu.page.PageView;
import com.tormetra.publiccode.noveltranscode.FictionBean;

import java.util.ArrayList;

public interface BrowserUi {

    MenuItem2 getMenuConfig();

    void setNightMode(boolean nightMode);

    void goBack();

    void goForward();

    Activity getActivity();

    Weather getWeatherInfo();

    FictionBean getFictionBean();

    void setDesktopMode(boolean desktop);

    void showBookmarks();

    void onExit();

    void refreshPage();

    void setSwipeEnabled(boolean swipe);

    void closeAllTabs();

    void hideWebView();

    /**
     * Parameters match WebView's DownloadListener.onDownloadStart, with contentLength as a long.
     */
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    void setProgress(int progress);

    void showSearch();

    void showSoftKeyboard();

    void hideSearch();

    void loadUrl(String url);

    BrowserWebView getWebView();

    void setToolbarVisible(boolean visible);

    void showDialog();

    void setTitle(String title);

    void dismissDialog();

    void showTabs();

    void onReceivedIcon(Tab tab, WebView webView, Bitmap favicon);

    void onTabOpened(Tab tab);

    /**
     * Same signature as WebChromeClient.onShowCustomView, so a chrome client can forward to it
     * directly.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onTabRemoved(Tab tab);

    void onTabUrlChanged(Tab tab, String url);

    void onProgressChanged(Tab tab, int progress);

    /**
     * Unlike onPageFinished below, carries no flag saying whether the finished tab is the selected
     * one.
     */
    void onTabPageFinished(Tab customTab);

    void onPageError(Tab tab, String desc, int errorCode);

    void onPageFinished(Tab customTab, boolean selectedTab);

    void onScroll(int t, int oldt);

    WebFragment getWebFragment();

    Context getContext();

    BrowserUiListener getUiListener();

    void setOrientation(int screenOrientationPortrait);

    TabManager getTabManager();

    void hideToolbar();

    void showNotification();

    void attachWebView(WebView webView);

    void showMessage(boolean show, String message);

    void showMenu2();

    void showLoading();

    /**
     * These lists use the entity ResourceItem, while ActivityEvents.addResourceItem takes the
     * event-package class of the same name.
     */
    ArrayList<ResourceItem> getSiteList();

    /**
     * Rebuilds from an int type whose accepted values are left to implementations.
     */
    ArrayList<ResourceItem> reloadSiteList(int type);

    void showHistory();
}
