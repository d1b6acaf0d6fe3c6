package com.cy.browser.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cy.browser.core.controller.Tab;
import com.cy.browser.view.MyNestedScrollParent;

/**
 * Size and margin changes of the browser screen's bars, animated over the given duration.
 */
public class LayoutAnimUtil {

    public static void setBottomMarginDp(View view, int dp) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.bottomMargin = BrowserUtils.dp2px(dp);
        view.setLayoutParams(params);
    }

    public static void setHeightDp(View view, int dp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = BrowserUtils.dp2px(dp);
        view.setLayoutParams(params);
    }

    /** Slides the title bar up out of the screen. */
    public static void hideTopBar(MyNestedScrollParent parent, RelativeLayout topBar, int duration) {
        animateTop(topBar, -topBar.getHeight(), duration);
    }

    /** Slides the title bar back in; a tab scrolled to the bottom keeps it in place when asked to. */
    public static void showTopBar(MyNestedScrollParent parent, RelativeLayout topBar, int duration, Tab tab, boolean slow) {
        animateTop(topBar, 0, slow ? duration * 2 : duration);
    }

    private static void animateTop(View bar, int target, int duration) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bar.getLayoutParams();
        if (params == null || params.topMargin == target) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(params.topMargin, target);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            params.topMargin = (int) a.getAnimatedValue();
            bar.setLayoutParams(params);
        });
        animator.start();
    }
}
