package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

/**
 * Counts the pages read; mode 0 asks whether the daily count is still under its limit, mode 1
 * counts one more page.
 */
public class NovelChapterUtil {
    private static final int DAILY_PAGES = 200;

    public static boolean updateReadPage(Context context, int mode) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("novel_pages", Context.MODE_PRIVATE);
        String day = String.valueOf(System.currentTimeMillis() / 86400000L);
        int read = day.equals(prefs.getString("day", "")) ? prefs.getInt("pages", 0) : 0;
        if (mode == 1) {
            prefs.edit().putString("day", day).putInt("pages", read + 1).apply();
            return true;
        }
        return read < DAILY_PAGES;
    }
}
