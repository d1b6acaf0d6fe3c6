package com.cy.browser.utils;

import cn.jzvd.JZDataSource;

/**
 * State of the in-page video player shared by the browser screen.
 */
public class PlayerState {
    /** True while the in-page player box is shown. */
    public static boolean isPlayerShown;

    /** The media engine the player is set up with. */
    public static Class<?> getMediaInterface() {
        return JZDataSource.class;
    }
}
