// Stand-in for the downloader library's table access (outside library)
package common.downloader.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Reads and writes the download log, the file downloads (running and finished) and the video tasks. */
public class DownloadDao {
    private final SQLiteDatabase db;

    public DownloadDao(SQLiteDatabase db, Context context) {
        this.db = db;
    }

    public List<FileDownLogEntity> getDownLogs() {
        List<FileDownLogEntity> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT url, filename, time FROM downlog", null)) {
            while (c.moveToNext()) {
                FileDownLogEntity e = new FileDownLogEntity();
                e.url = c.getString(0);
                e.filename = c.getString(1);
                e.time = c.getLong(2);
                list.add(e);
            }
        }
        return list;
    }

    public void insertDownLogs(List<FileDownLogEntity> logs) {
        for (FileDownLogEntity e : logs) {
            ContentValues v = new ContentValues();
            v.put("url", e.url);
            v.put("filename", e.filename);
            v.put("time", e.time);
            db.insert("downlog", null, v);
        }
    }

    public ArrayList<FileDownloadedEntity> getDownloadedFiles() {
        ArrayList<FileDownloadedEntity> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT url, filename, size FROM downloaded", null)) {
            while (c.moveToNext()) {
                FileDownloadedEntity e = new FileDownloadedEntity();
                e.url = c.getString(0);
                e.setFilename(c.getString(1));
                e.size = c.getLong(2);
                list.add(e);
            }
        }
        return list;
    }

    public void insertDownloadedFiles(List<FileDownloadedEntity> files) {
        for (FileDownloadedEntity e : files) {
            ContentValues v = new ContentValues();
            v.put("url", e.url);
            v.put("filename", e.getFilename());
            v.put("size", e.size);
            db.insert("downloaded", null, v);
        }
    }

    public ArrayList<VideoTaskItem> getVideoTasks() {
        return queryVideoTasks("SELECT url, taskstate, ifpause, connecttype FROM videotask");
    }

    public List<VideoTaskItem> getUnfinishedVideoTasks() {
        return queryVideoTasks("SELECT url, taskstate, ifpause, connecttype FROM videotask WHERE completed = 0");
    }

    private ArrayList<VideoTaskItem> queryVideoTasks(String sql) {
        ArrayList<VideoTaskItem> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                VideoTaskItem item = new VideoTaskItem(c.getString(0));
                item.setTaskState(c.getInt(1));
                item.setIfPause(c.getInt(2));
                item.setConnectType(c.getInt(3));
                list.add(item);
            }
        }
        return list;
    }

    public void insertVideoTasks(List<VideoTaskItem> tasks) {
        for (VideoTaskItem t : tasks) {
            ContentValues v = new ContentValues();
            v.put("url", t.getUrl());
            v.put("taskstate", t.getTaskState());
            v.put("ifpause", t.getIfPause());
            v.put("connecttype", t.getConnectType());
            db.insertWithOnConflict("videotask", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateVideoTask(int ifPause, String url, boolean completed) {
        ContentValues v = new ContentValues();
        v.put("ifpause", ifPause);
        v.put("completed", completed ? 1 : 0);
        db.update("videotask", v, "url = ?", new String[]{url});
    }

    /** Stores the video task, replacing the one with its address. */
    public void insert(VideoTaskItem task) {
        insertVideoTasks(Collections.singletonList(task));
    }

    public void update(VideoTaskItem task) {
        ContentValues v = new ContentValues();
        v.put("taskstate", task.getTaskState());
        v.put("ifpause", task.getIfPause());
        v.put("connecttype", task.getConnectType());
        db.update("videotask", v, "url = ?", new String[]{task.getUrl()});
    }

    /** The stored state of the video's task, -2 when it has none. */
    public int getTaskState(String url) {
        try (Cursor c = db.rawQuery("SELECT taskstate FROM videotask WHERE url = ?", new String[]{url})) {
            return c.moveToFirst() ? c.getInt(0) : -2;
        }
    }

    public void updateVideoState(int ifPause, String url, Boolean wifi) {
        updateState("videotask", ifPause, url, wifi);
    }

    /** Stores the file download, replacing the one with its address. */
    public void add(DownloadEntity download) {
        ContentValues v = new ContentValues();
        v.put("url", download.Url);
        v.put("filename", download.FileName);
        v.put("downloadtype", download.downloadType);
        v.put("ifpause", download.ifPause);
        v.put("connecttype", download.connectType);
        db.insertWithOnConflict("download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The file downloads of the type; 3 gives all of them. */
    public ArrayList<DownloadEntity> queryByType(int type) {
        ArrayList<DownloadEntity> list = new ArrayList<>();
        String sql = "SELECT url, filename, downloadtype, ifpause, connecttype FROM download";
        try (Cursor c = type == 3 ? db.rawQuery(sql, null)
                : db.rawQuery(sql + " WHERE downloadtype = ?", new String[]{String.valueOf(type)})) {
            while (c.moveToNext()) {
                DownloadEntity e = new DownloadEntity(c.getString(0));
                e.FileName = c.getString(1);
                e.downloadType = c.getInt(2);
                e.ifPause = c.getInt(3);
                e.connectType = c.getInt(4);
                list.add(e);
            }
        }
        return list;
    }

    public void updateDownloadState(int ifPause, String url, Boolean wifi) {
        updateState("download", ifPause, url, wifi);
    }

    /** Moves the fetched file download to the finished downloads. */
    public void finish(DownloadEntity download, long size) {
        db.delete("download", "url = ?", new String[]{download.Url});
        FileDownloadedEntity e = new FileDownloadedEntity();
        e.url = download.Url;
        e.setFilename(download.FileName);
        e.size = size;
        insertDownloadedFiles(Collections.singletonList(e));
    }

    /** Sets the pause flag and, when the network is known, whether the task may run on it (Wi-Fi 0, else 1). */
    private void updateState(String table, int ifPause, String url, Boolean wifi) {
        ContentValues v = new ContentValues();
        v.put("ifpause", ifPause);
        if (wifi != null) v.put("connecttype", wifi ? 0 : 1);
        db.update(table, v, "url = ?", new String[]{url});
    }
}
