// Stand-in for the downloader library's download service (outside library): fetches the started files over HTTP, one at a time
package com.tc.lib.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.tc.lib.entity.DownloadEntity;

import common.downloader.base.config.AppInfoProvider;
import common.downloader.base.config.ConfigManager;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the started downloads in the download database; a finished file goes to the downloaded
 * list, a failed one is stored paused. Files go to the download folder the app-info provider names.
 */
public class DownloadService extends Service {
    private final List<DownloadEntity> tasks = new ArrayList<>();
    private DownloadEntity running;
    private Context context;

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("download", "Downloads", NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new Notification.Builder(this, "download").setSmallIcon(android.R.drawable.stat_sys_download).build());
        }
        return START_NOT_STICKY;
    }

    public synchronized void startTask(DownloadEntity download, Context context) {
        this.context = context.getApplicationContext();
        download.ifPause = 0;
        dao().add(download);
        DownloadEntity queued = find(download);
        if (queued == null) tasks.add(download);
        else queued.ifPause = 0;
        if (running == null) next();
    }

    public void resume(DownloadEntity download, Context context) {
        startTask(download, context);
    }

    /** Stops the task (the running fetch ends at its next block); it restarts from the beginning. */
    public synchronized void pauseTask(DownloadEntity download, Context context) {
        download.ifPause = 1;
        DownloadEntity queued = find(download);
        if (queued != null) {
            queued.ifPause = 1;
            if (queued != running) tasks.remove(queued);
        }
    }

    public synchronized boolean isBusy() {
        return running != null;
    }

    public synchronized boolean contains(DownloadEntity download) {
        return find(download) != null;
    }

    /** Stores the queued tasks in the database now in use. */
    public synchronized void reloadTasks() {
        if (context == null) return;
        for (DownloadEntity task : tasks) dao().add(task);
    }

    private DownloadEntity find(DownloadEntity download) {
        for (DownloadEntity task : tasks) if (task.Url.equals(download.Url)) return task;
        return null;
    }

    private DownloadDao dao() {
        return new DownloadDao(DatabaseHelper.getInstance(context).getDatabase(), context);
    }

    private synchronized void next() {
        running = tasks.isEmpty() ? null : tasks.get(0);
        final DownloadEntity task = running;
        if (task != null) new Thread(() -> fetch(task)).start();
    }

    private void fetch(DownloadEntity task) {
        AppInfoProvider provider = ConfigManager.getInstance().getAppInfoProvider();
        String dir = provider == null ? null : provider.getDownloadPath();
        File file = new File(TextUtils.isEmpty(dir) ? context.getExternalFilesDir("download") : new File(dir), task.FileName);
        long size = 0;
        int n = 0;
        try {
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(task.Url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                while (task.ifPause == 0 && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    size += n;
                }
            }
        } catch (Exception e) {
            task.ifPause = 1;
        }
        // A task resumed while it was stopping stays first in the queue and starts again.
        synchronized (this) {
            if (n < 0) {
                tasks.remove(task);
                dao().finish(task, size);
            } else if (task.ifPause != 0) {
                tasks.remove(task);
                dao().updateDownloadState(task.ifPause, task.Url, null);
            }
            next();
        }
    }
}
