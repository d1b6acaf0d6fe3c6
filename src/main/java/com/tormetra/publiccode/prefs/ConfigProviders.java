package com.tormetra.publiccode.prefs;

import android.content.Context;

/**
 * The daily allowance of fullscreen videos that go through the rewarded ad: the count and cap kept
 * by ConfigPrefs from the novel/video ad config.
 */
public class ConfigProviders {
    public static boolean canShowVideoToday(Context context) {
        return ConfigPrefs.canShowVideoToday(context);
    }
}
