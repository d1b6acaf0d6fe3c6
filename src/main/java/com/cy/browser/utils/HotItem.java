package com.cy.browser.utils;

/** A page shown as an icon in a row of the home page or the favourites screen. */
public class HotItem {
    public String title;
    private final String url;
    private final String iconUrl;

    public HotItem(String title, String url, String iconUrl) {
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
    public String getIconUrl() { return iconUrl; }
}
