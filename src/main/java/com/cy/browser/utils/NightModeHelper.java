/*
 * Dims the screen by laying one translucent view over the activity's content frame. enable()
 * creates that mask on first use and attaches it; later calls only switch its visibility, and
 * disable() hides it without removing it. setMaskColor stores the new color and also repaints a
 * mask that already exists.
 */
package com.cy.browser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Dims the browser screen for night mode with a translucent mask over the content.
 */
public class NightModeHelper {
    private final Activity activity;
    private View mask;
    /**
     * ARGB black with alpha 0x99, which is 153 of 255 or about 60% opacity.
     */
    private int maskColor = 0x99000000;

    public NightModeHelper(Activity activity) {
        this.activity = activity;
    }

    public void setMaskColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, and the
        // previous color then stays.
        maskColor = Color.parseColor(color);
        if (mask != null) {
            mask.setBackgroundColor(maskColor);
        }
    }

    public void enable() {
        if (mask == null) {
            mask = new View(activity);
            // A non-clickable plain View does not consume touches, so taps reach the page under
            // the mask.
            mask.setClickable(false);
            mask.setBackgroundColor(maskColor);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // -1 is MATCH_PARENT, so the mask covers the whole content area. Because it is added
            // last, it draws above the existing children.
            content.addView(mask, new FrameLayout.LayoutParams(-1, -1));
        }
        mask.setVisibility(View.VISIBLE);
    }

    public void disable() {
        if (mask != null) {
            mask.setVisibility(View.GONE);
        }
    }

    public void applyNightMode() {
        enable();
    }

    public void applyDayMode() {
        disable();
    }
}
