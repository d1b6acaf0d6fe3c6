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
}
