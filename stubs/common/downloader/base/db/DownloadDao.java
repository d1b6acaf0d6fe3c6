// Stand-in for the downloader library's table access (outside library)
package common.downloader.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.media.cache.model.VideoTaskItem;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;

import java.util.ArrayList;
import java.util.List;

/** Reads and writes the download log, the finished downloads and the video tasks. */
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
        return queryVideoTasks("SELECT url, taskstate, ifpause FROM videotask");
    }

    public List<VideoTaskItem> getUnfinishedVideoTasks() {
        return queryVideoTasks("SELECT url, taskstate, ifpause FROM videotask WHERE completed = 0");
    }

    private ArrayList<VideoTaskItem> queryVideoTasks(String sql) {
        ArrayList<VideoTaskItem> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                VideoTaskItem item = new VideoTaskItem(c.getString(0));
                item.setTaskState(c.getInt(1));
                item.setIfPause(c.getInt(2));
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
            db.insertWithOnConflict("videotask", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateVideoTask(int ifPause, String url, boolean completed) {
        ContentValues v = new ContentValues();
        v.put("ifpause", ifPause);
        v.put("completed", completed ? 1 : 0);
        db.update("videotask", v, "url = ?", new String[]{url});
    }
}
