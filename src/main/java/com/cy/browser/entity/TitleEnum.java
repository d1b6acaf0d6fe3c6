package com.cy.browser.entity;

/**
 * States of the title bar: home page, input of an address, a shown web site, search, index.
 */
public enum TitleEnum {
    HOME, INPUTURL, WEBSITE, SEARCH, INDEX
}
