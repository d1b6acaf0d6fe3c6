package com.tormetra.publiccode.noveltranscode;

import android.content.Context;

/**
 * Settings of the novel reader, kept in the "novel_config" preferences.
 */
public class NovelConfig {
    private static final String PREFS = "novel_config";

    /** Where the novel guide stands; -1 once the user has closed it. */
    public static void setGuideStatus(Context context, int status) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("guide_status", status).apply();
    }

    /** The reader's page mode. */
    public static int getMode(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("mode", 0);
    }

    /** The chapter the reader opens at; -1 lets it find the chapter from the page. */
    public static void setCurrentIndex(Context context, int index) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("current_index", index).apply();
    }

    /** Reading in the reader now; reader open on the screen; reader offered on novel pages. */
    public static boolean isReading, novelShown, isEnabled;

    public static void init(Context context) {
        isEnabled = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("enabled", true);
    }

    public static void setNovelEnabled(Context context, boolean enabled) {
        isEnabled = enabled;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("enabled", enabled).apply();
    }

    public static int getBgIndex(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("bg_index", 0);
    }

    public static int getFontSize(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("font_size", 18);
    }

    public static int getRowSpacing(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("row_spacing", 1);
    }
}
