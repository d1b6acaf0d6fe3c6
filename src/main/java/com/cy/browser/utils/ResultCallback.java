package com.cy.browser.utils;

/** Told the result of a background file job (e.g. an unpacked update). */
public interface ResultCallback {
    void onResult(Object object);
}
