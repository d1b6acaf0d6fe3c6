/*
 * Keeps the controller and screen in static fields for the menu code. attach must run before
 * getController, which returns null until then and afterwards returns the controller from the most
 * recent attach.
 */
package com.cy.browser.menu;

import android.app.Activity;

import com.cy.browser.core.controller.Controller;

/**
 * Holds the controller and screen the menu works for.
 */
public class MenuHelper {
    private static Controller controller;
    private static Activity activity;

    public static void attach(Controller controller, Activity activity) {
        MenuHelper.controller = controller;
        MenuHelper.activity = activity;
    }

    public static Controller getController() {
        return controller;
    }
}
