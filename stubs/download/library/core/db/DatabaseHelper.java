// Stand-in for the download library's DatabaseHelper (outside library): the download database at the open helper's path.
package download.library.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(DbOpenHelper helper) {
        super(helper.getContext(), helper.getPath(), null, 1);
    }

    public static synchronized void setOpenHelper(DbOpenHelper helper) {
        instance = new DatabaseHelper(helper);
    }

    public static synchronized DatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS download(url TEXT PRIMARY KEY, filename TEXT, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
