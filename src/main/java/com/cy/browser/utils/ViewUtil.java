/*
 * Slides a panel horizontally over 200 ms. showPanel starts the panel one width to the left and
 * moves it into place; hidePanel moves it one width to the right and then hides it. The shared
 * isAnimating flag is true only while a slide runs. Without animation the visibility is set at
 * once.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.view.View;

/**
 * Slides a title bar panel in or out; isAnimating is set while the slide runs.
 */
public class ViewUtil {
    public static boolean isAnimating;

    public static void showPanel(Context context, View panel, boolean animate) {
        panel.setVisibility(View.VISIBLE);
        // getWidth is 0 before the first layout, so a show that comes before layout has no visible
        // slide.
        slide(panel, -panel.getWidth(), 0, animate, false);
    }

    public static void hidePanel(Context context, View panel, boolean animate) {
        slide(panel, 0, panel.getWidth(), animate, true);
    }

    private static void slide(View panel, float from, float to, boolean animate, boolean hideAtEnd) {
        if (!animate) {
            panel.setTranslationX(0);
            panel.setVisibility(hideAtEnd ? View.GONE : View.VISIBLE);
            return;
        }
        isAnimating = true;
        panel.setTranslationX(from);
        panel.animate().translationX(to).setDuration(200).withEndAction(() -> {
            isAnimating = false;
            // The translation goes back to 0 so the panel rests in place and the next slide starts
            // from there.
            panel.setTranslationX(0);
            if (hideAtEnd) {
                panel.setVisibility(View.GONE);
            }
        }).start();
    }
}
