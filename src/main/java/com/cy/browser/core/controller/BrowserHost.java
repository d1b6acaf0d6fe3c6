/*
 * Gives tab and UI code access to the hosting browser: its Activity, tab manager, current tab and
 * UI listener, and actions that open, load into or select tabs and show home, menu or overlay.
 */
package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;

public interface BrowserHost {

    void attachContext(Context context);

    void updateAdblockRules(Context context);

    void reloadAll();

    Activity getActivity();

    void restoreReaderPage();

    void finishBrowser();

    void openTab(Tab tab);

    void closeReaderPanel();

    void toggleMenu();

    /**
     * Empty default, so implementers need not override it.
     */
    default void hideHome() {
    }

    BrowserUiListener getUiListener();

    void loadInTab(Tab tab, String url);

    TabManager getTabManager();

    Tab getCurrentTab();

    void selectTabIndex(int position);

    Tab newTab(boolean incognitoMode, boolean selectTab, boolean animate);

    void setSwipeEnabled(boolean swipe);

    void showHome();

    void showOverlay();

    void showMenu();
}
