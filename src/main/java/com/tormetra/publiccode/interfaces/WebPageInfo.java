package com.tormetra.publiccode.interfaces;

/**
 * The page a find bar searches in.
 */
public interface WebPageInfo {

    void findInPage(String text);

    /** Takes the find bar's input field, so the page's controller can show and hide its keyboard. */
    void bindSearchInput(android.widget.EditText inputView);
}
