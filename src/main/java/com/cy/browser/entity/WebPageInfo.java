/*
 * Public-field snapshot of a page's loading, security, error, URL, progress and title state.
 */
package com.cy.browser.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;

public class WebPageInfo {
    public boolean isLoading;
    public Bitmap favicon;
    public String title;
    public String pageTitle;
    public boolean isSecure;
    public boolean isErrorPage;
    public boolean isIncognito;
    public String url;
    public SslError sslError;
    public int progress;
    public SecurityState securityState;

    /**
     * Sets title and pageTitle to the same value; the remaining fields keep their defaults of
     * false, null or 0, and context is not stored.
     */
    public WebPageInfo(Context context, boolean incognito, String title, Bitmap favicon) {
        this.isIncognito = incognito;
        this.title = title;
        this.pageTitle = title;
        this.favicon = favicon;
    }
}
