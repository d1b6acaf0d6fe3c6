package com.cy.browser;

import android.app.Activity;
import android.content.Context;

/**
 * State of the page ads of the browser screen: whether they are on, shown or paused. The ads
 * themselves come from the ad SDK (not part of this build), so only the state is kept.
 */
public class AdHelper {
    private static boolean active;
    private static boolean showing;
    private static boolean paused;

    public static void activate(Activity activity) {
        active = true;
    }

    public static void deactivate(Activity activity) {
        active = false;
        showing = false;
    }

    public static boolean isActive() {
        return active;
    }

    public static void apply(Activity activity) {
        showing = active && !paused;
    }

    public static boolean isAdShowing() {
        return showing;
    }

    /** The page progress bar is used while no ad covers the page. */
    public static boolean isProgressEnabled() {
        return !showing;
    }

    public static void loadAd(Context context) {
        paused = false;
    }

    public static void refreshAd(Context context) {
        paused = false;
    }

    public static void refreshAds(Context context) {
        paused = false;
    }

    public static void pauseAds(Activity activity) {
        paused = true;
        showing = false;
    }

    public static void resetAds(Activity activity) {
        showing = false;
        paused = false;
    }

    public static void destroyAds(Activity activity) {
        active = false;
        showing = false;
    }

    public static void releaseAdBlock(Context context) {
        showing = false;
    }
}
