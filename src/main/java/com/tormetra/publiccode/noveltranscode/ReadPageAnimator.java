/*
 * Fades and shrinks pager pages as they move off centre: attach installs it, then the pager calls
 * transformPage for each page as it scrolls.
 */
package com.tormetra.publiccode.noveltranscode;

import android.content.Context;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the pages of a pager with a fade and slight zoom, timed by the interpolator.
 */
public class ReadPageAnimator implements ViewPager.PageTransformer {
    private final Interpolator interpolator;

    public ReadPageAnimator(Context context, Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void attach(ViewPager pager) {
        pager.setPageTransformer(false, this);
    }

    @Override
    public void transformPage(android.view.View page, float position) {
        // position is 0 for the centred page and ±1 one page away, clamped at 1; at 0.5 with a
        // linear interpolator, amount 0.5 gives alpha 0.7 and scale 0.95.
        float amount = 1 - interpolator.getInterpolation(Math.min(1f, Math.abs(position)));
        page.setAlpha(0.4f + 0.6f * amount);
        page.setScaleX(0.9f + 0.1f * amount);
        page.setScaleY(0.9f + 0.1f * amount);
    }
}
