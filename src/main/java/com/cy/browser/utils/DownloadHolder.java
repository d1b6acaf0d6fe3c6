package com.cy.browser.utils;

import common.downloader.base.db.DownloadDao;

/**
 * The download store the screens share, set by the controller when its database opens.
 */
public class DownloadHolder {
    private static DownloadDao downloadDao;

    public static void setDownloadDao(DownloadDao dao) {
        downloadDao = dao;
    }

    public static DownloadDao getDownloadDao() {
        return downloadDao;
    }
}
