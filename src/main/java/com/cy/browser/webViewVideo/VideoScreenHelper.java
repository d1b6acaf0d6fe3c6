package com.cy.browser.webViewVideo;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Tells whether the screen is turned for a fullscreen video.
 */
public class VideoScreenHelper {

    public static boolean isVideoShowing(Activity activity) {
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
