package com.tormetra.publiccode.util;

import android.app.Activity;
import android.graphics.Color;

/**
 * Day/night look of a screen's window behind its views.
 */
public class ThemeHelper {

    public static void applyNightMode(Activity activity, boolean night) {
        activity.getWindow().getDecorView().setBackgroundColor(night ? 0xFF11141A : Color.WHITE);
    }

    public static void applyNightTheme(Activity activity, boolean night) {
        applyNightMode(activity, night);
    }
}
