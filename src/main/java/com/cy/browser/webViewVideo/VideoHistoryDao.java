package com.cy.browser.webViewVideo;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

/**
 * Reads the played web videos of VideoDbHelper's table.
 */
public class VideoHistoryDao {
    private final SQLiteDatabase db;

    public VideoHistoryDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    /**
     * The played videos, newest first: their page url and title.
     */
    public ArrayList<UrlEntity> getAll() {
        ArrayList<UrlEntity> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT url, title, timestamp FROM videohistory ORDER BY timestamp DESC", null)) {
            while (c.moveToNext()) {
                UrlEntity e = new UrlEntity();
                e.setUrl(c.getString(0));
                e.setTitle(c.getString(1));
                e.setTimestamp(c.getLong(2));
                list.add(e);
            }
        }
        return list;
    }

    /**
     * The video address last played on the page, or null.
     */
    public String getPlayUrl(String pageUrl) {
        try (Cursor c = db.rawQuery("SELECT playurl FROM videohistory WHERE url = ? ORDER BY timestamp DESC LIMIT 1", new String[]{pageUrl})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
