/*
 * Process-wide setup and shared state. onCreate records the instance and context, and
 * prepareStorage chooses the storage locations and opens every database. It then marks
 * StoragePaths ready and raises the launch counters. A lifecycle callback counts started
 * activities to tell a fresh start from a return out of the background. A clipboard listener
 * raises a flag that screens can read. The public static fields are global flags that screens read
 * and write directly, with no locking.
 */
package com.cy.browser;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.cy.browser.database.BrowserDbHelper;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.utils.ConfigPreferences;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.StoragePaths;
import com.tormetra.publiccode.noveltranscode.db.NovelDbOpenHelper;
import com.tormetra.publiccode.resource.ResourceFactory;
import com.tormetra.publiccode.resource.ResourceManager;
import com.tormetra.publiccode.util.AdRewardTracker;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.PathConfig;
import com.tormetra.publiccode.util.ScreenUtil;

import download.library.core.config.DownloadPaths;
import download.library.core.db.DbOpenHelper;

import java.io.File;

/**
 * The browser's application: the state shared by its screens, and the storage paths and databases
 * made ready before the first screen (BrowserActivity sends the user to the splash until
 * StoragePaths.isReady).
 */
public class BrowserApplication extends Application {
    /**
     * Set in onCreate; getInstance returns null before the application object is created.
     */
    private static BrowserApplication instance;
    public static Context appContext;
    public static Activity browserActivity;
    /**
     * Empty until prepareStorage copies the chosen root path into it.
     */
    public static String storagePath = "";
    public static int appState;
    public static float launchCount;
    public static boolean nightModeEnabled, fullScreenMode, autoFullScreen, barsShown;
    public static boolean isAdEnabled, isAgreementShown, isCrashReportEnabled, isDownloadReady, isFinding;
    public static boolean isFirstLaunch, isHomePage, isInitLaunch, isInputUrlMode, isLowEndDevice;
    public static boolean isMiuiChecked, isPrivacyAccepted, isTitleBarClicked, isUpdateChecked;
    public static boolean clipboardChanged, shouldRefreshTitle;

    public static BrowserApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        prepareStorage();
        // Set only after prepareStorage returns, so a screen that sees true finds the paths and
        // databases in place.
        StoragePaths.isReady = true;
        AppPreferences.getInstance().incrementRunNumber(); // the launch count (ConfigUtil.getLaunchCount)
        AppPreferences.getInstance().incrementNewRunNumber(); // the praise dialog's count (BrowserActivity.checkStartupPrompts)
        // runNum_night: the runs within the day of run_date (the five-star dialog waits for the second)
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // Same-day run counter. A stored run date equal to today with a count of 1 gives 2; any
        // other stored date resets it to 1. Days are compared as yyyy-MM-dd strings in the
        // device's default time zone.
        ConfigPrefs.setRunNumNight(this, today.equals(ConfigPrefs.getRunDate(this)) ? ConfigPrefs.getRunNumNight(this) + 1 : 1);
        ConfigPrefs.setRunDate(this, today);
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
                .addPrimaryClipChangedListener(() -> clipboardChanged = true);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Activities of this app that are started but not yet stopped; it returns to 0 when
            // the whole app leaves the foreground.
            private int started;

            /** appState 2: the app comes back after being in the background (Controller.onResume shows the return ad). */
            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment tests the old count. appState becomes 2 only when no activity
                // was started before and a pause time above 0 is stored. A start while another
                // activity is visible, or with no stored pause time, gives 1.
                appState = started++ == 0 && ConfigPrefs.getPauseTime(activity) > 0 ? 2 : 1;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--started == 0) {
                    // Saves the moment the last visible activity stopped.
                    ConfigPreferences.setPauseTimeNow(activity);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The steps BrowserActivity.onResume takes when the storage permission changes. The saved data
     * is carried over (loadDatabaseCaches, mergeLegacyData) only on such a change, as there, so a
     * plain start does not copy it onto itself.
     */
    private void prepareStorage() {
        // Compares the permission state now with the one stored on the previous run; a difference
        // triggers the data moves below.
        boolean permissionGranted = BrowserUtils.checkStoragePermissions(this, AppConstants.STORAGE_PERMISSIONS);
        boolean changed = ConfigPrefs.isManualStoragePermission(this) != permissionGranted;
        // Runs before the paths and databases are set up below, and mergeLegacyData runs after
        // them; both run only when the permission state changed.
        if (changed) BrowserUtils.loadDatabaseCaches(this);
        ConfigPrefs.setManualStoragePermission(this, permissionGranted);
        // Picks the storage root. Without permission it uses the app's own external files folder
        // with the default package name. With permission on a device that needs all-files access
        // it uses the public Downloads folder. Otherwise it uses the external storage root.
        if (!permissionGranted) {
            DownloadPaths.dirPath = getExternalFilesDir("") + File.separator;
            StoragePaths.rootPath = getExternalFilesDir("") + File.separator;
            StoragePaths.packageName = StoragePaths.DEFAULT_PACKAGE_NAME;
        } else if (ScreenUtil.needsAllFilesAccess(this)) {
            DownloadPaths.dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            StoragePaths.rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator;
            StoragePaths.packageName = getPackageName();
        } else {
            DownloadPaths.dirPath = Environment.getExternalStorageDirectory() + File.separator;
            StoragePaths.rootPath = Environment.getExternalStorageDirectory() + File.separator;
            StoragePaths.packageName = getPackageName();
        }
        // All derived paths hang off rootPath, and downloadDir and cacheDir are the same folder.
        // For example, rootPath /sdcard/ and folderName X give /sdcard/X/ for both and
        // /sdcard/X/image/ for images.
        StoragePaths.tempImagePath = StoragePaths.rootPath + "temp.png";
        StoragePaths.downloadDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
        StoragePaths.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
        PathConfig.cacheDir = StoragePaths.rootPath + StoragePaths.folderName + File.separator;
        StoragePaths.imageDir = StoragePaths.downloadDir + "image" + File.separator;
        storagePath = StoragePaths.rootPath;

        // Database set-up starts only after every path is assigned, and initDbPath runs before
        // DatabaseManager gets its helper.
        BrowserUtils.initDownloadConfig(this);
        BrowserDbHelper.initDbPath(this);
        DatabaseManager.initialize(new BrowserDbHelper(this));
        NovelDbOpenHelper.initialize(this);
        com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.setOpenHelper(new NovelDbOpenHelper(this));
        DbOpenHelper.initialize(this);
        download.library.core.db.DatabaseHelper.setOpenHelper(new DbOpenHelper(this));
        ResourceManager.setResources(ResourceFactory.create(this, true));
        // Runs once every database is open; it is the counterpart of loadDatabaseCaches above.
        if (changed) BrowserUtils.mergeLegacyData(this);
        AdRewardTracker.refresh(this);
    }

    /** Called once the user agreed to the privacy terms; the crash and analytics SDKs are not part of this build. */
    public void initCrashAndAnalytics() {
    }
}
