package com.tormetra.publiccode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.utils.StoragePaths;

import java.io.File;

/**
 * The shared code's database. It lives under the storage root when that is set, else in the app's
 * own place; reopen makes a new helper at the path now in use.
 */
public class PublicDbHelper extends SQLiteOpenHelper {
    private static PublicDbHelper instance;

    private PublicDbHelper(Context context, String path) {
        super(context, path, null, 1);
    }

    public static synchronized PublicDbHelper getInstance(Context context, boolean reopen) {
        if (instance == null || reopen) {
            String path = "public.db";
            if (!StoragePaths.rootPath.isEmpty()) {
                File dir = new File(StoragePaths.rootPath + StoragePaths.appDir + File.separator + ".Db");
                dir.mkdirs();
                path = dir.getPath() + File.separator + path;
            }
            instance = new PublicDbHelper(context.getApplicationContext(), path);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
