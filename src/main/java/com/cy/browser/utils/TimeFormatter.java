/*
 * Formats Unix timestamps given in seconds as date and time strings, in the default time zone.
 */
package com.cy.browser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    /**
     * The argument is multiplied by 1000, so it counts seconds; an input of 1 is one second after
     * the epoch.
     */
    public static String formatDateTime(long milli) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milli * 1000));
    }
    public static String formatTime(long milli) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(milli * 1000));
    }
    public static String formatDate(long milli) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milli * 1000));
    }
}
