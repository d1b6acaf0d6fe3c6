package com.tormetra.publiccode.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily allowance of fullscreen videos that go through the rewarded ad: true while today's
 * count is under the cap; each true answer counts one.
 */
public class ConfigProviders {
    private static final int DAILY_VIDEOS = 3;

    public static boolean canShowVideoToday(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("video_allowance", Context.MODE_PRIVATE);
        String day = String.valueOf(System.currentTimeMillis() / 86400000L);
        int used = day.equals(prefs.getString("day", "")) ? prefs.getInt("count", 0) : 0;
        if (used >= DAILY_VIDEOS) {
            return false;
        }
        prefs.edit().putString("day", day).putInt("count", used + 1).apply();
        return true;
    }
}
