package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;

/**
 * Opens the novel database (bookmarked novels) at the path chosen for the current storage.
 */
public class NovelDbOpenHelper {
    private static String dbPath = "novel.db";
    private final Context context;

    public NovelDbOpenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Chooses where the database lives: under the storage root when it is set, else the app's own place. */
    public static void initialize(Context context) {
        String root = com.cy.browser.utils.StoragePaths.rootPath;
        dbPath = root == null || root.isEmpty() ? "novel.db" : root + com.cy.browser.utils.StoragePaths.appDir + "/novel.db";
        DatabaseHelper.dbPath = dbPath;
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return dbPath;
    }
}
