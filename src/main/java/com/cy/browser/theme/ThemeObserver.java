package com.cy.browser.theme;

/**
 * A screen part registered with ThemeHelper that redraws itself when the theme is applied.
 */
public interface ThemeObserver {
    void refreshTheme();
}
