package com.cy.browser.theme;

/**
 * Told after ThemeHelper has applied a day/night change.
 */
public interface ThemeCallback {
    void onApplied();
}
