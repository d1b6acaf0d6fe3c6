// Stand-in for the download library's DbOpenHelper (outside library): chooses where its database lives.
package download.library.core.db;

import android.content.Context;

import download.library.core.config.DownloadPaths;

public class DbOpenHelper {
    private static String path = "download.db";
    private final Context context;

    public DbOpenHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Context context) {
        path = DownloadPaths.dirPath == null || DownloadPaths.dirPath.isEmpty() ? "download.db" : DownloadPaths.dirPath + "download.db";
    }

    public Context getContext() {
        return context;
    }

    public String getPath() {
        return path;
    }
}
