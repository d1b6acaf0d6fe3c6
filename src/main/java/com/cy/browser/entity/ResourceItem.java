/*
 * Mutable record of one resource: URL, file name, MIME type, size, storage path, and integer
 * state, progress and type. It has only the implicit constructor, so every field starts as null or
 * 0 until set.
 */
package com.cy.browser.entity;

public class ResourceItem {
    private String fileUrl;
    private String fileName;
    private String mimeType;
    /**
     * An int, so at most 2,147,483,647, whereas BrowserUi.onDownloadStart receives contentLength
     * as a long.
     */
    private int size;
    private String storagePath;
    private int state;
    /**
     * No range is enforced; any int is stored as given.
     */
    private int progress;
    private int type;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getState() {
        return state;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getSize() {
        return size;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getProgress() {
        return progress;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileName() {
        return fileName;
    }
}
