/*
 * Declares callbacks for panels and menus, the bars, leaving fullscreen, restoring, closing and
 * resetting tabs, the reader page, clearing cookies and the fiction cache, the title and
 * status-bar height, and binding a search input. Because it extends ThemeObserver, every
 * implementer must also provide refreshTheme.
 */
package com.cy.browser.listener;

import android.os.Bundle;
import android.widget.EditText;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.theme.ThemeObserver;
import com.cy.browser.yuedu.page.PageView;

/**
 * What the controller does for its tabs and reader beyond the UI, host and activity contracts.
 */
public interface TabEventListener extends ThemeObserver {

    boolean isDialogShowing();

    void openPanel();

    void showToolsMenu();

    void showBottomBar();

    void onExitFullscreen();

    void showReaderPage();

    void hideInputPanel();

    void restoreActiveTab();

    void restoreState(Bundle bundle);

    void onTabClosed(Tab tab);

    PageView getCurrentView();

    void clearFictionCache();

    void loadUrlAndOpen(Tab tab, String url);

    void showTitle(String title);

    void onTabReset(Tab tab);

    void setStatusBarHeight(int height);

    void clearCookies();

    void hideWeather();

    void bindSearchInput(EditText inputView);
}
