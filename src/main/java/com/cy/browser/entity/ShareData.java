/*
 * Holds a share title and content; title has a setter but no getter here.
 */
package com.cy.browser.entity;

public class ShareData {
    private String title;
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
