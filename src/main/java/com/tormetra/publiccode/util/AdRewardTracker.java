package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Counts the user's ad clicks per kind in the "config" preferences.
 */
public class AdRewardTracker {

    public static void recordAdClick(Context context, int kind) {
        String key = "adclick_" + kind;
        android.content.SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    /** The counts live in preferences, which need no storage path: nothing to reopen once storage is granted. */
    public static void refresh(Context context) {
    }
}
