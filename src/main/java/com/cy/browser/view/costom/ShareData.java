package com.cy.browser.view.costom;

/**
 * Shares what the long-press menu was opened on; true shares the picture, false the link.
 */
public interface ShareData {
    void share(Boolean image);
}
