/*
 * Logging entry points with empty bodies; every call does nothing.
 */
package com.cy.browser.utils;

public class LogHelper {
    public static void logDebug(String tag, String str)
    {
    }

    public static void logInfo(String tag, String s) {
    }
}
