package com.cy.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.cy.browser.BrowserApplication;
import com.cy.browser.prefs.AppPreferences;

/**
 * Storage folders and screen facts shared by the browser. BrowserApplication fills the paths
 * before the first screen opens (isReady); BrowserActivity re-points them when the storage
 * permission changes.
 */
public class StoragePaths {
    public static final String ROOT_DIR = "BrowserData";
    public static final String DEFAULT_PACKAGE_NAME = "packagename";
    public static final String WEB_DOWNLOAD_DIR = ROOT_DIR + "/download/";
    public static final String folderName = ROOT_DIR, appDir = ROOT_DIR, appDirName = ROOT_DIR, downloadDirName = ROOT_DIR;
    public static final String downloadSubDir = "download", downloadFileDir = WEB_DOWNLOAD_DIR;
    public static final String pageName = "browser";

    public static volatile boolean isReady;
    public static boolean initialized;
    public static String rootPath = "";
    public static String packageName = DEFAULT_PACKAGE_NAME;
    public static String downloadDir = "", cacheDir = "", imageDir = "", tempImagePath = "";
    public static String currentPath = "";
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
    public static int imageWidth, imageHeight;
    public static int totalAppPages, currentAppPage;
    public static long lastSyncTime;

    public static boolean isHuawei() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** External storage is mounted, so the ad/feed layout of the home page may use it. */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable(Context context) {
        return context != null && isStorageAvailable();
    }

    /** The "my film" shortcut is rewritten only when a film URL has been delivered by the server. */
    public static boolean isMyFilmEnabled() {
        return config().contains("bdfilmurl");
    }

    /** The tools shortcut of the home page. */
    public static String getLocalUrl() {
        return config().getString("sptoolurl", "https://m.baidu.com/s?word=%E5%B7%A5%E5%85%B7");
    }

    /** The promotion view is off once the user closed it. */
    public static boolean isPromoDisabled() {
        return config().getString("sppromo", "1").equals("0");
    }

    /** Links on the game domain (AppPreferences.getGameDomain) open the game list. */
    public static boolean isGameUrl(String url) {
        return url != null && url.contains(AppPreferences.getInstance().getGameDomain());
    }

    /** Only web pages enter the history; local and blank pages don't. */
    public static boolean isHistoryUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static SharedPreferences config() {
        return BrowserApplication.appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showNotice(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
