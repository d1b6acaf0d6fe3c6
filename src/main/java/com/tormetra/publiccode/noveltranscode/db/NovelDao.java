/*
 * Turns rows of the novelbookmark and novelinfo tables into UrlEntity and NovelInfoEntity lists
 * and back, on the database it is given; each query closes its cursor, and batch writes run one
 * statement per entity without a transaction.
 */
package com.tormetra.publiccode.noveltranscode.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the novel bookmarks and the reading progress.
 */
public class NovelDao {
    private final SQLiteDatabase db;

    /**
     * The context is not kept; every method works only through the database handle.
     */
    public NovelDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    public ArrayList<UrlEntity> getUrlEntities() {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // Rows come back in id order, and the column indexes read below follow the SELECT list.
        try (Cursor c = db.rawQuery("SELECT url, title, urlkey, timestamp FROM novelbookmark ORDER BY id", null)) {
            while (c.moveToNext()) {
                UrlEntity e = new UrlEntity();
                e.setUrl(c.getString(0));
                e.setTitle(c.getString(1));
                e.setUrlKey(c.getString(2));
                e.setTimestamp(c.getLong(3));
                list.add(e);
            }
        }
        return list;
    }

    /** The novel bookmarks whose title or url contains the key. */
    public ArrayList<UrlEntity> searchNovels(String key) {
        ArrayList<UrlEntity> list = new ArrayList<>();
        // The key is wrapped in % for a substring match; a % or _ inside the key also acts as a
        // wildcard, and LIKE ignores ASCII case, so key "ab" matches the title "Grab".
        String like = "%" + key + "%";
        try (Cursor c = db.rawQuery("SELECT url, title FROM novelbookmark WHERE title LIKE ? OR url LIKE ? ORDER BY id", new String[]{like, like})) {
            while (c.moveToNext()) {
                // Only url and title are read here, so urlKey and timestamp keep UrlEntity's
                // defaults.
                UrlEntity e = new UrlEntity();
                e.setUrl(c.getString(0));
                e.setTitle(c.getString(1));
                list.add(e);
            }
        }
        return list;
    }

    public void deleteNovels(List<UrlEntity> entities) {
        for (UrlEntity e : entities) {
            // Deletes by url, so every bookmark row sharing that url goes, not only the one the
            // entity came from.
            db.delete("novelbookmark", "url = ?", new String[]{e.getUrl()});
        }
    }

    public void insertUrlEntities(List<UrlEntity> entities) {
        for (UrlEntity e : entities) {
            ContentValues v = new ContentValues();
            v.put("url", e.getUrl());
            v.put("title", e.getTitle());
            v.put("urlkey", e.getUrlKey());
            v.put("timestamp", e.getTimestamp());
            // Plain insert: novelbookmark has no unique column besides id, so the same url can be
            // stored twice; a failed insert returns -1 and is not checked.
            db.insert("novelbookmark", null, v);
        }
    }

    public List<NovelInfoEntity> getNovelInfos() {
        List<NovelInfoEntity> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT url, title, chapterurl FROM novelinfo", null)) {
            while (c.moveToNext()) {
                NovelInfoEntity e = new NovelInfoEntity();
                e.setUrl(c.getString(0));
                e.setTitle(c.getString(1));
                e.setChapterUrl(c.getString(2));
                list.add(e);
            }
        }
        return list;
    }

    public void insertNovelInfos(List<NovelInfoEntity> infos) {
        for (NovelInfoEntity e : infos) {
            ContentValues v = new ContentValues();
            v.put("url", e.getUrl());
            v.put("title", e.getTitle());
            v.put("chapterurl", e.getChapterUrl());
            // url is novelinfo's primary key, so CONFLICT_REPLACE overwrites the saved title and
            // chapter address of a novel already stored.
            db.insertWithOnConflict("novelinfo", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void insert(UrlEntity entity) {
        insertUrlEntities(Collections.singletonList(entity));
    }

    /** Whether a novel bookmark was stored under the key (the novel's catalogue address). */
    public boolean isBookmarked(String urlKey) {
        try (Cursor c = db.rawQuery("SELECT 1 FROM novelbookmark WHERE urlkey = ? LIMIT 1", new String[]{urlKey})) {
            return c.moveToFirst();
        }
    }
}
