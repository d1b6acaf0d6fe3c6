package com.cy.browser.menu;

import android.app.Activity;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.entity.MenuItem2;

/**
 * The menu configuration of the browser screen: the main menu entry, with the screen, controller
 * and tabs its items act on.
 */
public class MenuConfigImpl extends MenuItem2 {
    final Activity activity;
    final Controller controller;
    final TabManager tabManager;

    public MenuConfigImpl(Activity activity, Controller controller, TabManager tabManager) {
        this.activity = activity;
        this.controller = controller;
        this.tabManager = tabManager;
        setType(0);
        setTitle("menu");
    }
}
