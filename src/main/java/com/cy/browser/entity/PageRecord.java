package com.cy.browser.entity;

import android.graphics.Bitmap;

/**
 * Page state of one tab: address, title, icon, load progress and error flags.
 */
public class PageRecord {
    public String url;
    public String title;
    public Bitmap favicon;
    public int progress;
    public boolean loading;
    public boolean isSecure;
    public boolean hasError;
    public boolean isBlank;
}
