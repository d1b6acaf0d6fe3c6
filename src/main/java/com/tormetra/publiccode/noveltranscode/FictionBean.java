package com.tormetra.publiccode.noveltranscode;

import java.io.Serializable;

/**
 * One chapter page of a novel read in the reader: its title, text and the addresses of the page,
 * of the book's catalogue and of the next chapter.
 */
public class FictionBean implements Serializable {
    private String title;
    private String content;
    private String currentUrl;
    private String catalogUrl;
    private String nextUrl;

    public FictionBean(String title, String content, String currentUrl, String catalogUrl, String nextUrl) {
        this.title = title;
        this.content = content;
        this.currentUrl = currentUrl;
        this.catalogUrl = catalogUrl;
        this.nextUrl = nextUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String getCatalogUrl() {
        return catalogUrl;
    }

    public String getNextUrl() {
        return nextUrl;
    }
}
