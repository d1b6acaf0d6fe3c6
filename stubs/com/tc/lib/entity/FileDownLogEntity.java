// Stand-in for the downloader library's download-log row (outside library)
package com.tc.lib.entity;

public class FileDownLogEntity {
    public String url;
    public String filename;
    public long time;
}
