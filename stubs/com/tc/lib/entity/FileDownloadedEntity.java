// Stand-in for the downloader library's finished-download row (outside library)
package com.tc.lib.entity;

public class FileDownloadedEntity {
    public String url;
    private String filename;
    public long size;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
