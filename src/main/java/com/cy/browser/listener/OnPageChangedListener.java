/*
 * Receives a page change as the index that was left and the index now shown.
 */
package com.cy.browser.listener;

public interface OnPageChangedListener {
    void onPageChanged(int former, int current);
}
