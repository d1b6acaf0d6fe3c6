// Stand-in for the shared core library's database helper (outside library)
package shared.core.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import shared.core.common.config.StorageConfig;

import java.io.File;

/** The library's database, under StorageConfig.rootDir once it is set, else in the app's own place. */
public class SharedDbHelper extends SQLiteOpenHelper {
    private static String dbPath = "shared.db";

    public SharedDbHelper(Context context) {
        super(context, dbPath, null, 1);
    }

    public static void initDbPath(Context context) {
        if (StorageConfig.rootDir == null || StorageConfig.rootDir.isEmpty()) return;
        File dir = new File(StorageConfig.rootDir + context.getPackageName() + File.separator + ".Db");
        dir.mkdirs();
        dbPath = dir.getPath() + File.separator + "shared.db";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
