package com.cy.browser.core.controller;

import android.app.Activity;
import android.content.Context;

/**
 * Contract the UI uses to reach the controller's activity, tabs, menus, drawer and home screen.
 */
public interface BrowserHost {

    void attachContext(Context context);

    void detachContext(Context context);

    void reloadAll();

    Activity getActivity();

    void onBack();

    void closeDrawer();

    void openTab(Tab tab);

    void hideMenu();

    void toggleMenu();

    void hideHome();

    void reloadBookmarks();

    BrowserUiListener getUiListener();

    void loadInTab(Tab tab, String url);

    void clearTabs();

    TabManager getTabManager();

    Tab getCurrentTab();

    void selectTabIndex(int position);

    void showSettings();

    /**
     * Flags in order: open incognito, make the new tab selected, animate the change.
     */
    Tab newTab(boolean incognitoMode, boolean selectTab, boolean animate);

    void setSwipeEnabled(boolean swipe);

    void showHome();

    void showMenu();
}
