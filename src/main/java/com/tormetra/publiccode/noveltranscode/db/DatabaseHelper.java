package com.tormetra.publiccode.noveltranscode.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The novel reader's database: bookmarked novels and reading progress. It lives at dbPath, which
 * the app points at its storage folder; a new path opens a new helper.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static String dbPath = "novel.db";
    private static DatabaseHelper instance;
    private final String path;

    private DatabaseHelper(Context context, String path) {
        super(context, path, null, 1);
        this.path = path;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null || !instance.path.equals(dbPath))
            instance = new DatabaseHelper(context.getApplicationContext(), dbPath);
        return instance;
    }

    /** Points the database at the path the open helper chose. */
    public static synchronized void setOpenHelper(NovelDbOpenHelper helper) {
        dbPath = helper.getPath();
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS novelbookmark(id INTEGER PRIMARY KEY, url TEXT, title TEXT, urlkey TEXT, timestamp INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS novelinfo(url TEXT PRIMARY KEY, title TEXT, chapterurl TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
