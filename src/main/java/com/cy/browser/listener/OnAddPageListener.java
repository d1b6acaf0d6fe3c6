package com.cy.browser.listener;

/**
 * Told when the label grid gains a page or loses its last one.
 */
public interface OnAddPageListener {
    void onPageAddedOrRemoved(int page, boolean isAdd);
}
