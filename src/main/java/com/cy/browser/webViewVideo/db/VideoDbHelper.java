package com.cy.browser.webViewVideo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cy.browser.BrowserApplication;

/**
 * The database of played web videos (table videohistory: the page url, the video's play url,
 * the title and when it was played).
 */
public class VideoDbHelper extends SQLiteOpenHelper {
    private static VideoDbHelper instance;

    private VideoDbHelper() {
        super(BrowserApplication.appContext, "video.db", null, 1);
    }

    public static synchronized VideoDbHelper getInstance() {
        if (instance == null) {
            instance = new VideoDbHelper();
        }
        return instance;
    }

    /**
     * Null when the database cannot be opened.
     */
    public SQLiteDatabase getDatabase() {
        try {
            return getWritableDatabase();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS videohistory(id INTEGER PRIMARY KEY, url TEXT, playurl TEXT, title TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
