/*
 * Holds one script table row: id as the row key, a title, a domain, switchtype for on or off (the
 * enabled filter in BookmarkDao accepts only 1), and the script text in jshtml. It has plain
 * getters and setters with no checks.
 */
package com.cy.browser.entity;

/**
 * One user script: a row of the script table, run on pages whose host contains domain.
 */
public class ScriptEntity {
    private int id;
    private String title;
    private String domain;
    private int switchtype;
    private String jshtml;

    public int getId() {
        return id;
    }

    /**
     * Filled from the cursor on read; the insert and update values never include it, so setting it
     * before an insert has no effect.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getSwitchtype() {
        return switchtype;
    }

    public void setSwitchtype(int switchtype) {
        this.switchtype = switchtype;
    }

    public String getJshtml() {
        return jshtml;
    }

    public void setJshtml(String jshtml) {
        this.jshtml = jshtml;
    }
}
