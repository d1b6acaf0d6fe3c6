package com.cy.browser.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Counts plays of the in-page player by kind and keeps the last played page.
 */
public class PlayStats {

    public static void record(Activity activity, int kind, String url) {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("play_stats", Context.MODE_PRIVATE);
        prefs.edit().putInt("count_" + kind, prefs.getInt("count_" + kind, 0) + 1).putString("last_url", url).apply();
    }
}
