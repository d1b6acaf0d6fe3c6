package com.cy.browser.entity;

/** How far a page's connection can be trusted (plain, secure, or secure with a certificate error). */
public enum SecurityState {
    NOT_SECURE, SECURE, BAD_CERTIFICATE
}
