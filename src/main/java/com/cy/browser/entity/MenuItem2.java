/*
 * Plain holder for a menu entry's integer type, title and URL, with no validation;
 * BrowserUi.getMenuConfig returns one.
 */
package com.cy.browser.entity;

public class MenuItem2 {
    private int type;
    private String title;
    private String url;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
