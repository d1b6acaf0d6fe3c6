package com.tormetra.publiccode.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConfigUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the "add search to the desktop" tip has been dealt with. */
    public static void setTeachSearchShown(Context context, boolean shown) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("teach_search_shown", shown).apply();
    }

    /** Whether the "add sites to the desktop" tip has been dealt with. */
    public static void setTeachDesktopShown(Context context, boolean shown) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("teach_desktop_shown", shown).apply();
    }

    /** The id the push service knows the app under: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** How many times the app has been started. */
    public static int getLaunchCount(Context context) {
        return (int) context.getSharedPreferences("config", Context.MODE_PRIVATE).getLong("app_run_number_key", 0L);
    }

    /** When the ad-block rules were last fetched (ms), 0 if never. */
    public static long getAdBlockRulesFetchTime(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getAdBlockTime(context);
    }

    /** Notes that the ad-block rules were just fetched. */
    public static void markAdBlockRulesFetched(Context context) {
        com.tormetra.publiccode.prefs.AppPrefs.markAdBlockTime(context);
    }

    /** Whether an ad is being waited for on the reader's loading screen. */
    public static void setAdFlag(Context context, boolean flag) {
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("ad_flag", flag).apply();
    }

    /** Videos play in the app's own player. */
    public static boolean isVideoModeEnabled(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getOpenOurVideoPlayer(context);
    }

    /** After the player closes, a button offers to play the video again. */
    public static boolean isShowVideoButton(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getVideoClose(context) == 1;
    }

    /** Videos play in a floating window rather than in the page. */
    public static boolean isFloatWindow(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.isKeepVideoSuspends(context);
    }

    /** A floating window needs leave to draw over other apps; without it videos play in the page. */
    public static void loadFloatConfig(Context context) {
        if (isFloatWindow(context) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && !android.provider.Settings.canDrawOverlays(context))
            context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("open_video_keep_suspends", false).commit();
    }

    public static int getFloatWidth(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getPipWidth(context);
    }

    public static int getFloatHeight(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getPipHeight(context);
    }

    public static int getFloatX(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getPipX(context);
    }

    public static int getFloatY(Context context) {
        return com.tormetra.publiccode.prefs.AppPrefs.getPipY(context);
    }
}
