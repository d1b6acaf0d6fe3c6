package com.cy.browser.view;

/**
 * A point of the fly-to-bottom-bar animation; fraction is how far along the curve it lies.
 */
public class AnimPoint {
    public int x;
    public int y;
    public float fraction;

    public AnimPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
