// Stand-in for the downloader library's database (outside library)
package common.downloader.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.downloader.base.config.AppInfoProvider;
import common.downloader.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

/** One download database per package folder named by the app-info provider. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final Map<String, DatabaseHelper> helpers = new HashMap<>();

    private DatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        AppInfoProvider provider = ConfigManager.getInstance().getAppInfoProvider();
        String name = "download_" + (provider == null ? context.getPackageName() : provider.getPackageName()) + ".db";
        DatabaseHelper helper = helpers.get(name);
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext(), name);
            helpers.put(name, helper);
        }
        return helper;
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downlog(url TEXT, filename TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE downloaded(url TEXT, filename TEXT, size INTEGER)");
        db.execSQL("CREATE TABLE videotask(url TEXT PRIMARY KEY, taskstate INTEGER, ifpause INTEGER, completed INTEGER DEFAULT 0, connecttype INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE download(url TEXT PRIMARY KEY, filename TEXT, downloadtype INTEGER, ifpause INTEGER, connecttype INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
