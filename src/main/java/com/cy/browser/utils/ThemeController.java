package com.cy.browser.utils;

import android.app.Activity;

import com.cy.browser.BrowserApplication;
import com.tormetra.publiccode.util.ThemeHelper;

/**
 * Re-applies day or night to one screen when it comes back to the front (RootActivity.onResume),
 * so a mode changed elsewhere meanwhile reaches the global flag, the night overlay and the status
 * bar. release() lets go of the screen.
 */
public class ThemeController {

    private Activity activity;

    public ThemeController(Activity activity) {
        this.activity = activity;
    }

    public void setDayTheme() {
        apply(false);
    }

    public void setNightTheme() {
        apply(true);
    }

    private void apply(boolean night) {
        if (activity == null) {
            return;
        }
        BrowserApplication.nightModeEnabled = night;
        ThemeHelper.applyNightMode(activity, night);
        BrowserUtils.applyStatusBar(activity);
    }

    public void release() {
        activity = null;
    }
}
