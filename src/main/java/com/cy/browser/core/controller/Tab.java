package com.cy.browser.core.controller;

/**
 * One browser tab.
 */
public class Tab {
    /** Number of open tabs. */
    public static int tabCount;
}
