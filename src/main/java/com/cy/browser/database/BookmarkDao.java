/*
 * Reads and writes the browser database's five tables through one SQLiteDatabase that the caller
 * supplies. It maps rows to and from UrlEntity, HotItem, ResourceItem, MenuItem2,
 * ModifyQueueArrEntity and ScriptEntity. Record rows have no row id in use here, so their
 * timestamp, often paired with type, is the key for every update, move and delete. A folder's
 * pages point at that folder's timestamp through parentfileid. No method opens a transaction or
 * closes the database; the caller owns the handle and its lifetime.
 */
package com.cy.browser.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cy.browser.entity.MenuItem2;
import com.cy.browser.entity.ModifyQueueArrEntity;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.utils.HotItem;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of browser.db (BrowserDbHelper): record (history type 1, bookmarks type 2, folders
 * have filetype 1 and their timestamp is the parentfileid of their pages; larger orderby shows
 * higher), lable (home shortcut pages in positionid order: title, href, img, key, siteid map to
 * ResourceItem's storagePath, fileUrl, fileName, mimeType, type), sug (preset sites), modifyqueue
 * and script.
 */
public class BookmarkDao {
    /**
     * The one handle every method uses; nothing here opens or closes it, so it must stay open for
     * as long as this object is in use.
     */
    private final SQLiteDatabase db;

    public BookmarkDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    // ---- record ----

    private static UrlEntity toEntity(Cursor c) {
        // Each column is found with getColumnIndexOrThrow, so a cursor missing any of these eight
        // columns throws IllegalArgumentException instead of reading the wrong field; the callers
        // query with a null projection, so every column is present.
        UrlEntity e = new UrlEntity();
        e.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        e.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        e.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
        e.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        e.setWeight(c.getInt(c.getColumnIndexOrThrow("weight")));
        e.setOrderby(c.getLong(c.getColumnIndexOrThrow("orderby")));
        e.setFiletype(c.getInt(c.getColumnIndexOrThrow("filetype")));
        e.setParentfileid(c.getLong(c.getColumnIndexOrThrow("parentfileid")));
        return e;
    }

    /**
     * Shared reader for record: where and args go to SQLite as a selection with ? placeholders,
     * and a null where returns every row. Results put the highest orderby first and, within an
     * equal orderby, the newest timestamp first. Try-with-resources closes the cursor even if
     * toEntity throws.
     */
    private ArrayList<UrlEntity> queryRecords(String where, String... args) {
        ArrayList<UrlEntity> list = new ArrayList<>();
        try (Cursor c = db.query("record", null, where, args, null, null, "orderby DESC, timestamp DESC")) {
            while (c.moveToNext()) list.add(toEntity(c));
        }
        return list;
    }

    /**
     * Writes every field, including timestamp, which later updates and deletes use to find the
     * row, so two rows stored with one timestamp are changed together. The insert result is not
     * checked; db.insert returns -1 on failure rather than throwing.
     */
    public void insertEntity(UrlEntity e) {
        ContentValues v = new ContentValues();
        v.put("url", e.getUrl());
        v.put("title", e.getTitle());
        v.put("timestamp", e.getTimestamp());
        v.put("type", e.getType());
        v.put("weight", e.getWeight());
        v.put("orderby", e.getOrderby());
        v.put("filetype", e.getFiletype());
        v.put("parentfileid", e.getParentfileid());
        db.insert("record", null, v);
    }

    /** Saves a page; unless duplicates are allowed, an earlier row of the same type and URL gives way to it. */
    public void insert(UrlEntity e, boolean allowDuplicate) {
        // The delete runs before the insert, so the new row replaces any earlier row of the same
        // type and URL instead of sitting beside it. For example, saving one URL twice as type 1
        // leaves a single type-1 row, carrying the second call's timestamp and orderby.
        if (!allowDuplicate) {
            db.delete("record", "type = ? AND url = ?", new String[]{String.valueOf(e.getType()), e.getUrl()});
        }
        insertEntity(e);
    }

    /**
     * Inserts one at a time with no duplicate removal, so rows already stored stay alongside the
     * new ones.
     */
    public void insertUrlEntities(List<UrlEntity> list) {
        for (UrlEntity e : list) insertEntity(e);
    }

    public ArrayList<UrlEntity> getUrlEntities() {
        // A null selection returns rows of every type, history and bookmarks together, sorted as
        // in queryRecords.
        return queryRecords(null);
    }

    /** The rows of one type inside one folder (parentfileid 0 is the top level). */
    public ArrayList<UrlEntity> getEntities(int type, long parentfileid) {
        // For example, getEntities(2, t) returns the bookmarks and subfolders whose parentfileid
        // equals the timestamp t of their folder.
        return queryRecords("type = ? AND parentfileid = ?", String.valueOf(type), String.valueOf(parentfileid));
    }

    public ArrayList<UrlEntity> getFolders() {
        // There is no parentfileid filter, so folders at every depth come back in one flat list.
        return queryRecords("type = 2 AND filetype = 1");
    }

    /** Bookmarked pages whose title or URL contains the key. */
    public ArrayList<UrlEntity> searchBookmarks(String key) {
        // The key is wrapped in % and bound as an argument, so any % or _ inside it still acts as
        // a LIKE wildcard. An empty key matches every bookmarked page with a non-null title or
        // URL. SQLite LIKE ignores case only for ASCII letters.
        String like = "%" + key + "%";
        return queryRecords("type = 2 AND filetype = 0 AND (title LIKE ? OR url LIKE ?)", like, like);
    }

    public void updateTitle(UrlEntity e) {
        ContentValues v = new ContentValues();
        v.put("title", e.getTitle());
        // The match is on timestamp alone, with no type filter, so every row carrying that
        // timestamp gets the new title.
        db.update("record", v, "timestamp = ?", new String[]{String.valueOf(e.getTimestamp())});
    }

    public void updateOrderby(UrlEntity e, int type) {
        ContentValues v = new ContentValues();
        v.put("orderby", e.getOrderby());
        // The type argument, not e.getType(), selects the rows, and only orderby changes; a larger
        // value moves the row up in queryRecords order.
        db.update("record", v, "timestamp = ? AND type = ?", new String[]{String.valueOf(e.getTimestamp()), String.valueOf(type)});
    }

    public void updateEntity(UrlEntity e, int type) {
        ContentValues v = new ContentValues();
        v.put("url", e.getUrl());
        v.put("title", e.getTitle());
        v.put("orderby", e.getOrderby());
        v.put("filetype", e.getFiletype());
        v.put("parentfileid", e.getParentfileid());
        // Rewrites the editable fields. Timestamp and type act as the key, and weight keeps its
        // stored value.
        db.update("record", v, "timestamp = ? AND type = ?", new String[]{String.valueOf(e.getTimestamp()), String.valueOf(type)});
    }

    public void moveToFolder(List<UrlEntity> list, long parentfileid) {
        // One ContentValues is reused for every row because only parentfileid changes, and rows
        // match on timestamp only. Moving a folder changes the folder row's own parentfileid; its
        // pages still point at its timestamp, so they move with it.
        ContentValues v = new ContentValues();
        v.put("parentfileid", parentfileid);
        for (UrlEntity e : list) {
            db.update("record", v, "timestamp = ?", new String[]{String.valueOf(e.getTimestamp())});
        }
    }

    public void deleteEntities(List<UrlEntity> list) {
        for (UrlEntity e : list) {
            // Uses each entity's own type, unlike the update methods, which take type as a
            // parameter. Deleting a folder row here leaves its pages in place; deleteByTimestamps
            // removes those.
            db.delete("record", "timestamp = ? AND type = ?", new String[]{String.valueOf(e.getTimestamp()), String.valueOf(e.getType())});
        }
    }

    /** Deletes the pages inside the folders with these timestamps. */
    public void deleteByTimestamps(List<Long> folderTimestamps) {
        for (Long t : folderTimestamps) {
            // Removes only the direct children. A subfolder's row is deleted, but the pages that
            // point at the subfolder's timestamp remain unless that timestamp is also in the list.
            db.delete("record", "parentfileid = ?", new String[]{String.valueOf(t)});
        }
    }

    public void delete(int type) {
        // Clears every row of the type, folders included; for example, delete(1) empties the
        // history.
        db.delete("record", "type = ?", new String[]{String.valueOf(type)});
    }

    private static HotItem toHotItem(UrlEntity e) {
        android.net.Uri uri = android.net.Uri.parse(e.getUrl() == null ? "" : e.getUrl());
        return new HotItem(e.getTitle(), e.getUrl(), uri.getHost() == null ? "" : "http://" + uri.getHost() + "/favicon.ico");
    }

    /** The pages of one record type, newest first. */
    public List<HotItem> queryByType(String type) {
        List<HotItem> list = new ArrayList<>();
        // type is the record type in string form, and filetype = 0 leaves folders out.
        for (UrlEntity e : queryRecords("type = ? AND filetype = 0", type)) list.add(toHotItem(e));
        return list;
    }

    /** The pages of one record type, the most weighted first. */
    public List<HotItem> getTopBookmarks(String type) {
        List<HotItem> list = new ArrayList<>();
        // Returns the same rows as queryByType, but sorted by weight, with ties going to the
        // newest. It queries directly because queryRecords has a fixed sort order.
        try (Cursor c = db.query("record", null, "type = ? AND filetype = 0", new String[]{type}, null, null, "weight DESC, timestamp DESC")) {
            while (c.moveToNext()) list.add(toHotItem(toEntity(c)));
        }
        return list;
    }

    // ---- lable ----

    public ArrayList<ResourceItem> queryAll() {
        ArrayList<ResourceItem> list = new ArrayList<>();
        // Sorted by positionid, with id as the tie-break so rows sharing a position keep a stable
        // order. positionid and statisticid come back through state and progress.
        try (Cursor c = db.query("lable", null, null, null, null, null, "positionid, id")) {
            while (c.moveToNext()) {
                ResourceItem item = new ResourceItem();
                item.setStoragePath(c.getString(c.getColumnIndexOrThrow("title")));
                item.setFileUrl(c.getString(c.getColumnIndexOrThrow("href")));
                item.setFileName(c.getString(c.getColumnIndexOrThrow("img")));
                item.setMimeType(c.getString(c.getColumnIndexOrThrow("key")));
                item.setType(c.getInt(c.getColumnIndexOrThrow("siteid")));
                item.setState(c.getInt(c.getColumnIndexOrThrow("positionid")));
                item.setProgress(c.getInt(c.getColumnIndexOrThrow("statisticid")));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * getAll, getBookmarks, getLables and getResourceItems all return this same full list.
     */
    public ArrayList<ResourceItem> getAll() {
        return queryAll();
    }

    public ArrayList<ResourceItem> getBookmarks() {
        return queryAll();
    }

    public ArrayList<ResourceItem> getLables() {
        return queryAll();
    }

    public ArrayList<ResourceItem> getResourceItems() {
        return queryAll();
    }

    /** Appends the items after the stored ones, in list order. */
    public void insertAll(List<ResourceItem> items) {
        // Positions continue from the current row count: with 3 rows stored, two new items get
        // positions 3 and 4. After deletes leave gaps, a new position can equal an existing one,
        // and the id tie-break in queryAll then sets the order.
        long position = android.database.DatabaseUtils.queryNumEntries(db, "lable");
        for (ResourceItem item : items) {
            ContentValues v = new ContentValues();
            v.put("title", item.getStoragePath());
            v.put("href", item.getFileUrl());
            v.put("img", item.getFileName());
            v.put("key", item.getMimeType());
            v.put("siteid", item.getType());
            v.put("positionid", position++);
            v.put("statisticid", item.getProgress());
            db.insert("lable", null, v);
        }
    }

    /**
     * insertResourceItems and saveAll just call insertAll.
     */
    public void insertResourceItems(List<ResourceItem> items) {
        insertAll(items);
    }

    public void saveAll(List<ResourceItem> items) {
        insertAll(items);
    }

    public boolean insert(ResourceItem item) {
        // Reports success by comparing the row count before and after. It is true only when the
        // row was really added, because db.insert returns -1 on failure instead of throwing.
        long before = android.database.DatabaseUtils.queryNumEntries(db, "lable");
        insertAll(java.util.Collections.singletonList(item));
        return android.database.DatabaseUtils.queryNumEntries(db, "lable") > before;
    }

    public boolean addBookmark(ResourceItem item) {
        return insert(item);
    }

    public void reset() {
        // Removes every shortcut, so positions restart at 0 on the next insertAll.
        db.delete("lable", null, null);
    }

    /** Refreshes the stored shortcut of one site with the server's values. */
    public void update(String link, String title, String icon, String key, int siteid) {
        ContentValues v = new ContentValues();
        v.put("href", link);
        v.put("title", title);
        v.put("img", icon);
        v.put("key", key);
        // Changes every row with this siteid and leaves positionid and statisticid as they are; if
        // no row matches, nothing is created.
        db.update("lable", v, "siteid = ?", new String[]{String.valueOf(siteid)});
    }

    // ---- sug (preset sites) ----

    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        // Sorted by id, and each item receives its row id as its type.
        try (Cursor c = db.query("sug", null, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                MenuItem2 item = new MenuItem2();
                item.setType(c.getInt(c.getColumnIndexOrThrow("id")));
                item.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                item.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                list.add(item);
            }
        }
        return list;
    }

    public void insertMenuItems(List<MenuItem2> items) {
        // Only title and url are written, never id, so each item's type is ignored on insert.
        for (MenuItem2 item : items) insertSug(item.getTitle(), item.getUrl());
    }

    private void insertSug(String title, String url) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("url", url);
        db.insert("sug", null, v);
    }

    public void clearPresetSites() {
        db.delete("sug", null, null);
    }

    public void insertPresetSites(JSONArray titles, JSONArray urls) {
        // Pairs titles and URLs by index and stops at the end of the shorter array. Nothing is
        // cleared first, so call clearPresetSites beforehand to replace the list.
        for (int i = 0; i < titles.length() && i < urls.length(); i++) {
            insertSug(titles.optString(i), urls.optString(i));
        }
    }

    // ---- modifyqueue ----

    public ArrayList<ModifyQueueArrEntity> getModifyQueueItems() {
        ArrayList<ModifyQueueArrEntity> list = new ArrayList<>();
        // Oldest change first, by timestamp.
        try (Cursor c = db.query("modifyqueue", null, null, null, null, null, "timestamp")) {
            while (c.moveToNext()) {
                ModifyQueueArrEntity e = new ModifyQueueArrEntity();
                e.setTimestamp(c.getLong(c.getColumnIndexOrThrow("timestamp")));
                e.setIsdel(c.getInt(c.getColumnIndexOrThrow("isdel")));
                list.add(e);
            }
        }
        return list;
    }

    public void insertModifyQueueItems(List<ModifyQueueArrEntity> items) {
        for (ModifyQueueArrEntity e : items) {
            ContentValues v = new ContentValues();
            v.put("timestamp", e.getTimestamp());
            v.put("isdel", e.getIsdel());
            // With CONFLICT_REPLACE, a row that breaks a uniqueness constraint replaces the stored
            // row it conflicts with instead of failing.
            db.insertWithOnConflict("modifyqueue", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    // ---- script ----

    public List<ScriptEntity> getScripts() {
        // Returns every script, whether switched on or off.
        return getScripts(false);
    }

    /** The user scripts, only the switched-on ones (switchtype 1) when enabledOnly. */
    public List<ScriptEntity> getScripts(boolean enabledOnly) {
        List<ScriptEntity> list = new ArrayList<>();
        try (Cursor c = db.query("script", null, enabledOnly ? "switchtype = 1" : null, null, null, null, "id")) {
            while (c.moveToNext()) {
                ScriptEntity e = new ScriptEntity();
                e.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                e.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                e.setDomain(c.getString(c.getColumnIndexOrThrow("domain")));
                e.setSwitchtype(c.getInt(c.getColumnIndexOrThrow("switchtype")));
                e.setJshtml(c.getString(c.getColumnIndexOrThrow("jshtml")));
                list.add(e);
            }
        }
        return list;
    }

    /**
     * id is never written, so updateScript keeps the row's id and insertScript takes whatever id
     * the table assigns. Both of those methods use these values.
     */
    private static ContentValues scriptValues(ScriptEntity e) {
        ContentValues v = new ContentValues();
        v.put("title", e.getTitle());
        v.put("domain", e.getDomain());
        v.put("switchtype", e.getSwitchtype());
        v.put("jshtml", e.getJshtml());
        return v;
    }

    public void insertScript(ScriptEntity e) {
        db.insert("script", null, scriptValues(e));
    }

    public void insertScripts(List<ScriptEntity> list) {
        for (ScriptEntity e : list) insertScript(e);
    }

    public void updateScript(ScriptEntity e, int id) {
        // The id parameter, not e.getId(), picks the row; an id with no matching row changes
        // nothing.
        db.update("script", scriptValues(e), "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteScript(int id) {
        db.delete("script", "id = ?", new String[]{String.valueOf(id)});
    }
}
