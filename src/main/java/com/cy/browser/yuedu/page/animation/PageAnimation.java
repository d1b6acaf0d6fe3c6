/*
 * Names the page-turn styles. An index maps to a mode by declaration order, and any out-of-range
 * index falls back to COVER.
 */
package com.cy.browser.yuedu.page.animation;

/**
 * How the reader turns a page.
 */
public class PageAnimation {

    public enum Mode {
        SIMULATION, COVER, SLIDE, NONE, SCROLL;

        public static Mode[] getAllPageMode() {
            return values();
        }

        public static Mode getPageMode(int index) {
            Mode[] modes = values();
            return index >= 0 && index < modes.length ? modes[index] : COVER;
        }
    }
}
