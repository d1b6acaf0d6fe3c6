package com.tormetra.publiccode.bean;

/**
 * A novel being read: its catalogue address, name and the chapter last read.
 */
public class NovelInfoEntity {
    private String url;
    private String title;
    private String chapterUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }
}
