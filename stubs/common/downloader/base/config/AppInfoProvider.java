// Stand-in for the downloader library's app-info hook (outside library)
package common.downloader.base.config;

/** Tells the downloader which package folder and download folder to use. */
public interface AppInfoProvider {
    String getPackageName();

    String getCustomPath();

    String getDownloadPath();
}
