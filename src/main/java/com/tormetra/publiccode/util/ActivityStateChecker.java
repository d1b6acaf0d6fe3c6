package com.tormetra.publiccode.util;

import android.content.Context;
import android.net.Uri;

import com.cy.browser.prefs.AppPreferences;

/**
 * Facts about the app's state and its server.
 */
public class ActivityStateChecker {

    /** Scheme and host of the app's server, taken from its current valid domain. */
    public static String getServerAddress(Context context) {
        Uri domain = Uri.parse(AppPreferences.getInstance().getValidDomain());
        return domain.getScheme() + "://" + domain.getEncodedAuthority();
    }

    /** User actions (ad clicks, opens) are recorded and reported only when the setting is on. */
    public static boolean isActive(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.isRecordUserActionOn(context);
    }

    /** A blacklisted device is shown no ads. */
    public static boolean isAdBlocked(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.isWyBlack(context);
    }

    /** The splash-ad configuration, one entry per comma-separated field. */
    public static String[] loadConfig(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getSccConfig(context);
    }

    /** Counts an ad request; the first one also fixes the install time. */
    public static void markRequested(Context context) {
        com.tormetra.publiccode.prefs.ConfigPrefs.recordSplashCount(context);
    }

    /** The storage permission: 0 never asked, 1 asked, 2 asked and left to the user's settings. */
    public static int getPermissionState(Context context) {
        if (!com.cy.browser.utils.ConfigPrefs.isStoragePermission(context)) return 0;
        return com.cy.browser.utils.ConfigPrefs.isManualStoragePermission(context) ? 2 : 1;
    }

    /** Notes that the user opened a saved page (fromAd: through an ad), when actions are recorded. */
    public static void recordVisit(Context context, String url, boolean fromAd) {
        if (isActive(context)) CrashUtil.report(context, (fromAd ? "ad_visit " : "visit ") + url);
    }

    /** The user's id on the app's server: the device id it was given. */
    public static String getBrowserUserId(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getDeviceId(context);
    }

    /** Minutes in the background after which a return shows the splash again. */
    public static int getIntervalMinutes(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getSplash2Interval(context);
    }

    /** Image mode: "-1" images shown, "1" only on WiFi, "2" none. */
    public static String getImageBlockMode(Context context) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getImageShowType(context);
    }

    public static void setImageBlockMode(Context context, String mode) {
        com.tormetra.publiccode.prefs.ConfigPrefs.setImageShowType(context, mode);
    }

    /** The user accepted the privacy agreement. */
    public static void setAgreed(Context context, boolean agreed) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("privacy_agreed", agreed).commit();
    }

    public static void saveOaid(Context context, String oaid) {
        com.tormetra.publiccode.prefs.ConfigPrefs.setDeviceOaid(context, oaid);
    }
}
