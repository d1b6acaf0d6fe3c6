/*
 * Colours an activity's status bar and switches its icons between dark and light.
 */
package com.tormetra.publiccode.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour, with dark icons on light bars.
 */
public class StatusBarUtils {

    public static void setStatusBarColor(Activity activity, int color, boolean darkIcons) {
        // Before Lollipop the window has no status bar colour, so nothing is changed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;
        Window window = activity.getWindow();
        // The window must draw the system bar backgrounds for the colour set next to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit is set or cleared; the decor view's other flags stay
            // as they are, and the bit exists from Android M on.
            flags = darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
