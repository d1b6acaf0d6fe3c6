/*
 * Keeps BrowserApplication.fullScreenMode in step with the window's FLAG_FULLSCREEN, with each
 * setter changing both. isFullscreenActive reads only the stored flag, so a window flag changed
 * elsewhere goes unnoticed.
 */
package com.cy.browser;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The fullscreen mode of the browser window (menu item "fullscreen").
 */
public class FullscreenController {
    public static boolean isFullscreenActive() {
        return BrowserApplication.fullScreenMode;
    }

    public static void setFullscreenWindow(Activity activity) {
        BrowserApplication.fullScreenMode = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void clearFullscreenWindow(Activity activity) {
        BrowserApplication.fullScreenMode = false;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
