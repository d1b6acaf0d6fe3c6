// Stand-in for the downloader library's start-version record (outside library)
package common.downloader.base.config;

import android.content.Context;

/** The start flag and the version it was given for, as kept in the library's preferences. */
public class VersionInfo {
    private static final String PREFS = "downloader_config";

    public static int getStartFlag(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("startflag", 0);
    }

    public static String getStartVersion(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("startversion", "0");
    }
}
