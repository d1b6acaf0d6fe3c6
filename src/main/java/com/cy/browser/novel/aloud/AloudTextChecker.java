package com.cy.browser.novel.aloud;

/**
 * Text is worth reading aloud when it holds a letter or digit (not only spaces and punctuation).
 */
public class AloudTextChecker {

    public static boolean isValidText(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetterOrDigit(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }
}
