package com.cy.browser.theme;

/**
 * Receives a result code from ThemeHelper (BrowserActivity shows its tip dialog on -1).
 */
public interface ThemeListener {
    void onResult(int type);
}
