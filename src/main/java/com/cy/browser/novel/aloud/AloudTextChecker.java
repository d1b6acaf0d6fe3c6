package com.cy.browser.novel.aloud;

/**
 * Checks a page before it is read aloud: true when it holds nothing to read (no letter or digit,
 * only spaces and punctuation); WebFragment reads the page aloud when the check is false.
 */
public class AloudTextChecker {

    public static boolean hasNothingToRead(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
