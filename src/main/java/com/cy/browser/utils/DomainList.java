package com.cy.browser.utils;

/** The browser's server domains; the first is used until the server names a valid one ("validdomain"). */
public class DomainList {
    public static final String[] domains = {"https://domain.example"};
}
