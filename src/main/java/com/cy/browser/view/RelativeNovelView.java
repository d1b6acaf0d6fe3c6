/*
 * Watches each touch-up on its way to the children and flips a stored toggle when the touch-up
 * lands in the middle third of the width. It reports the new state to the listener set by init.
 */
package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The reader's page area: a tap in its middle third toggles the reader menu.
 */
public class RelativeNovelView extends RelativeLayout {

    public interface Listener {
        void onToggle(boolean toggle);
    }

    private Listener listener;
    private boolean toggled;

    public RelativeNovelView(Context context) {
        super(context);
    }

    public RelativeNovelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float x = ev.getX();
            // With a width of 900, only x values strictly between 300 and 600 count.
            if (x > getWidth() / 3f && x < getWidth() * 2 / 3f) {
                toggled = !toggled;
                listener.onToggle(toggled);
            }
        }
        // The result is left to the default intercept logic, so the tap is not taken from the
        // children here.
        return super.onInterceptTouchEvent(ev);
    }
}
