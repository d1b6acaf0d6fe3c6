/*
 * Picture view that reports every finger lift to a callback as a flip between shown and hidden
 * controls.
 */
package com.cy.browser.view.photowall;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * One picture of the photo wall; a tap toggles the wall's controls.
 */
public class TPhotoView extends ImageView {

    public interface TouchCallBack {
        void onToggleVisibility(boolean isVisible);
    }

    private TouchCallBack touchCallBack;
    /**
     * Starts true, so the first tap reports false.
     */
    private boolean controlsShown = true;

    public TPhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setTouchCallBack(TouchCallBack touchCallBack) {
        this.touchCallBack = touchCallBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            controlsShown = !controlsShown;
            if (touchCallBack != null) {
                touchCallBack.onToggleVisibility(controlsShown);
            }
            performClick();
        }
        // Claims the whole gesture from the down on, since only a view that takes the down gets
        // the up.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
