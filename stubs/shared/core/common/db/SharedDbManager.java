// Stand-in for the shared core library's database holder (outside library)
package shared.core.common.db;

import android.database.sqlite.SQLiteOpenHelper;

/** Holds the helper the library opens its database with; a new one replaces the old. */
public class SharedDbManager {
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(SQLiteOpenHelper openHelper) {
        helper = openHelper;
    }
}
