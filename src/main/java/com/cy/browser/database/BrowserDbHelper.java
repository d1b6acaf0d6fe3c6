/*
 * Works out where the browser's SQLite database file lives on external storage, then creates and
 * migrates its five tables. The shared static dbPath is filled in by a static block when the class
 * loads, and initDbPath or initDownloadDbPath can recompute it later and create its directory. The
 * constructor reads dbPath only at construction time, so an init method must run before a helper
 * is built for the new location to apply. onCreate builds the version 9 schema directly, while
 * onUpgrade brings older databases up by adding missing tables and columns.
 */
package com.cy.browser.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.StorageUtils;
import com.cy.browser.utils.StoragePaths;

import java.io.File;

public class BrowserDbHelper extends SQLiteOpenHelper {
    /**
     * Starts as a bare file name, which SQLiteOpenHelper places in the app's private database
     * directory; it becomes an absolute external path only when storage is ready.
     */
    private static String dbPath = "browser.db";
    /**
     * Holds the literal "packagename" when rootPath already lies inside this app's Android/data
     * directory, otherwise the package name.
     */
    private static String dirName = "packagename";

    // Default location on external storage, resolved from the application instance
    static {
        // Only computes the default path; unlike initDbPath, it creates no directory.
        if (StorageUtils.isStorageReady()) {
            // For example, a rootPath containing "/Android/data/" plus the package name gives
            // rootPath + "packagename/.Db/browser.db".
            dirName = StoragePaths.rootPath.contains("/Android/data/" + BrowserApplication.getInstance().getPackageName()) ? "packagename"
                    : BrowserApplication.getInstance().getPackageName();
            dbPath = StoragePaths.rootPath + dirName + File.separator + ".Db" + File.separator + dbPath;
        }
    }

    public BrowserDbHelper(Context context) {
        super(context, dbPath, null, 9);
    }

    /**
     * Recomputes the same path as the static block, using the given context, and makes sure its
     * .Db directory exists.
     */
    public static void initDbPath(Context context) {
        if (StorageUtils.isStorageReady()) {
            // Resets dbPath to the bare name so that repeated calls do not append the directory
            // prefix twice.
            dbPath = "browser.db";
            if (StoragePaths.rootPath.contains("/Android/data/" + context.getPackageName())) {
                dirName = "packagename";
            } else {
                dirName = context.getPackageName();
            }
            // SQLite will not create missing parent directories, so the .Db folder has to exist
            // before the helper opens the file.
            File file = new File(StoragePaths.rootPath + dirName + File.separator + ".Db" + File.separator);
            if (!file.exists()) {
                file.mkdirs();
            }
            dbPath = StoragePaths.rootPath + dirName + File.separator + ".Db" + File.separator + dbPath;
        }
    }

    /**
     * Places the database under the public Downloads folder, in appDirName/packageName/.Db;
     * whichever init method ran last decides the path.
     */
    public static void initDownloadDbPath(Context context) {
        if (StorageUtils.isStorageReady()) {
            dbPath = "browser.db";
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + StoragePaths.appDirName + File.separator + context.getPackageName() + File.separator + ".Db");
            if (!file.exists()) {
                file.mkdirs();
            }
            dbPath = file.getPath() + File.separator + dbPath;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase mDatabase) {
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY," +
                "  " +
                "url varchar(100) ,title varchar(100),timestamp long , type int , weight int , orderby long,filetype int,parentfileid long)");

        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS lable(id INTEGER PRIMARY KEY," +
                " title varchar(100),href varchar(100),img varchar(100),key varchar(100),siteid int,positionid int,statisticid int)");

        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY," +
                " title varchar(100),url varchar(200))");

        // Keyed on timestamp, so two queue entries with the same timestamp collide.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");

        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY, downloadid int , title varchar(100),domain varchar(100)," +
                "switchtype int,jshtml varchar(500),addfrom int)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase mDatabase, int oldVersion, int newVersion) {
        if (oldVersion == newVersion) {
            return;
        }
        // This version of record lacks orderby, filetype and parentfileid; the ALTER steps below
        // add them, so both paths end with the same columns.
        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS record (id INTEGER PRIMARY KEY," +
                "  " +
                "url varchar(100) ,title varchar(100),timestamp long , type int , weight int)");

        mDatabase.execSQL("CREATE TABLE IF NOT EXISTS sug(id INTEGER PRIMARY KEY," +
                " title varchar(100),url varchar(200))");

        // Each group runs in its own try because ALTER throws when a column already exists or the
        // table is missing; one failing group does not stop later groups, but it skips the rest of
        // its own group.
        try {
            mDatabase.execSQL("ALTER TABLE lable ADD positionid int default 3");
            mDatabase.execSQL("ALTER TABLE lable ADD statisticid int default 0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mDatabase.execSQL("ALTER TABLE record ADD orderby long default 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mDatabase.execSQL("ALTER TABLE record ADD filetype int default 0");
            mDatabase.execSQL("ALTER TABLE record ADD parentfileid long default 0");
            // Backfills ordering for type 2 rows still at the default; a row with timestamp 1700
            // and orderby 0 ends with orderby 1700.
            mDatabase.execSQL("update record set orderby = timestamp where type = 2 and orderby = 0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mDatabase.execSQL("CREATE TABLE IF NOT EXISTS modifyqueue(timestamp long PRIMARY KEY, isdel int default 0)");
            mDatabase.execSQL("CREATE TABLE IF NOT EXISTS script(id INTEGER PRIMARY KEY," +
                    " downloadid int ,title varchar(100),domain varchar(100),switchtype int,jshtml varchar(500),addfrom int)");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the current dbPath, which may differ from the path this helper was opened with if an
     * init method ran since.
     */
    public boolean databaseExists() {
        return new File(dbPath).exists();
    }

}
