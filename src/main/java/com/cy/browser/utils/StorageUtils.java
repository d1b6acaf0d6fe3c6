/*
 * Static helpers for storage, network and downloaded files: mount and connectivity checks, folder
 * creation, readable sizes, the icon and label of an APK archive, opening a file in another app,
 * saving per-host favicons, and unpacking zips. The two APK helpers share apkInfo, which points
 * the parsed ApplicationInfo at the archive so its resources can load. unzipFile writes every
 * entry before it calls the callback, and unzip only forwards a File's path to it.
 */
package com.cy.browser.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.cy.browser.BrowserApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** File and storage helpers of the browser. */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Storage paths can be placed on external storage (the database helpers then use it). */
    public static boolean isStorageReady() {
        // Needs both a mounted volume and a non-empty rootPath. rootPath starts as "" in
        // StoragePaths, so this stays false until the paths are filled.
        return isExternalStorageMounted() && StoragePaths.rootPath != null && !StoragePaths.rootPath.isEmpty();
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) BrowserApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false when nothing new was created,
        // so an existing folder still counts as success.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static String formatSize(long bytes) {
        // Each unit needs the size to stay below the next power of 1024. For example, 1536 gives
        // "1.50KB" and 5000000 gives "4.77MB". Locale.US keeps the decimal point whatever the
        // device language.
        if (bytes < 1024) return bytes + "B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.2fKB", bytes / 1024f);
        if (bytes < 1024L * 1024 * 1024) return String.format(Locale.US, "%.2fMB", bytes / 1048576f);
        return String.format(Locale.US, "%.2fGB", bytes / 1073741824f);
    }

    private static ApplicationInfo apkInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) return null;
        // An archive that is not installed has no source paths set. Setting both lets loadIcon and
        // loadLabel read resources from the APK file. A file that does not parse as a package
        // gives null, which both callers pass on.
        info.applicationInfo.sourceDir = apkPath;
        info.applicationInfo.publicSourceDir = apkPath;
        return info.applicationInfo;
    }

    /** The icon of a downloaded APK, or null for other files. */
    public static Drawable getFileIcon(Context context, String apkPath) {
        ApplicationInfo ai = apkInfo(context, apkPath);
        return ai == null ? null : ai.loadIcon(context.getPackageManager());
    }

    /** The app name of a downloaded APK, or null for other files. */
    public static String getFileLabel(Context context, String apkPath) {
        ApplicationInfo ai = apkInfo(context, apkPath);
        return ai == null ? null : String.valueOf(ai.loadLabel(context.getPackageManager()));
    }

    /** Opens a downloaded file with the app that handles its type (APKs go to the installer). */
    public static void openFile(Context context, File file) {
        String name = file.getName().toLowerCase(Locale.US);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "";
        String type = ext.equals("apk") ? "application/vnd.android.package-archive"
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // receiving app open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Saves a page's favicon per host in the app's "icons" folder (read back as app_icons/HOST.png). */
    public static void saveIcon(Context context, String host, Bitmap icon) {
        if (host == null || icon == null) return;
        // getDir creates the folder, named app_icons on disk, if it is missing. A later icon for
        // the same host overwrites the earlier file.
        File file = new File(context.getDir("icons", Context.MODE_PRIVATE), host + ".png");
        try (OutputStream os = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Unpacks a zip into destDir then tells the callback. */
    public static void unzipFile(String zipPath, String destDir, ResultCallback callback) throws IOException {
        File dest = new File(destDir);
        try (ZipFile zip = new ZipFile(zipPath)) {
            // Collections.list copies the zip's enumeration into a list so the for-each loop can
            // walk it.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File out = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // The parent folders are made here because a file entry can arrive without an
                // earlier entry for its folder.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
                }
            }
        }
        // The callback receives the destination folder only after every entry is written. An
        // IOException thrown earlier skips the callback.
        if (callback != null) callback.onResult(dest);
    }

    public static void unzip(File zipFile, String destDir, ResultCallback callback) throws IOException {
        unzipFile(zipFile.getPath(), destDir, callback);
    }
}
