// Stand-in for the downloader library's file-download task (outside library)
package com.tc.lib.entity;

import java.io.Serializable;

/**
 * A plain file download, as opposed to a cached video task. downloadType 0 is a page download
 * (2 is kept out of the browser menu); ifPause 0 runs or waits for Wi-Fi, 1 paused, 2 paused by
 * the system; connectType 0 when set on Wi-Fi, 1 when set on a mobile network (then it waits for Wi-Fi).
 */
public class DownloadEntity implements Serializable {
    public String Url;
    public String FileName;
    public int downloadType;
    public int ifPause;
    public int connectType;

    public DownloadEntity(String url) {
        Url = url;
    }
}
