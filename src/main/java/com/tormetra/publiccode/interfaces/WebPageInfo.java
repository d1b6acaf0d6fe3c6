package com.tormetra.publiccode.interfaces;

/**
 * The page a find bar searches in.
 */
public interface WebPageInfo {

    void findInPage(String text);
}
