package com.cy.browser.webViewVideo;

import android.content.Context;

/**
 * Whether a video screen has taken over the orientation of the browser screen (kept in the
 * preferences, so it holds across the activity's restarts).
 */
public class WebVideoHelper {
    private static final String PREFS = "web_video";

    public static boolean isCustomUiEnabled(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("custom_ui", false);
    }

    public static void setCustomUiEnabled(Context context, boolean enabled) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("custom_ui", enabled).apply();
    }
}
