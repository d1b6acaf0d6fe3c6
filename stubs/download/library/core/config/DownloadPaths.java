// Stand-in for the download library's DownloadPaths (outside library): the folder downloads go to.
package download.library.core.config;

public class DownloadPaths {
    public static String dirPath = "";
}
