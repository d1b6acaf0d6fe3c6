package com.cy.browser.listener;

/**
 * Told when the label grid enters edit mode (a long press on a label).
 */
public interface OnEditModeListener {
    void onEditModeChanged();
}
