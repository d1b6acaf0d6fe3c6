package com.cy.browser;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The fullscreen mode of the browser window (menu item "fullscreen").
 */
public class FullscreenController {
    private static boolean active;

    public static boolean isFullscreenActive() {
        return active;
    }

    public static void setFullscreenWindow(Activity activity) {
        active = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullscreenWindow(Activity activity) {
        active = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
