package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The vertical box holding the title bar and the page. A vertical drag tells whether the bars
 * should hide (0, dragging up) or show (1, dragging down); leaving or returning to the home page
 * is reported as page 1 or 0.
 */
public class MyNestedScrollParent extends LinearLayout {

    public interface OnChangePageCallback {
        void onChangePage(int position);
    }

    public interface OnShowHideAnimationCallback {
        void onShowHideAnimation(int t);
    }

    private OnChangePageCallback changePageCallback;
    private OnShowHideAnimationCallback showHideCallback;
    private float downY;
    private int lastDirection = -1;
    private final int touchSlop;

    public MyNestedScrollParent(Context context) {
        this(context, null);
    }

    public MyNestedScrollParent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnChangePageCallback(OnChangePageCallback callback) {
        changePageCallback = callback;
    }

    public void setOnShowHideAnimationCallback(OnShowHideAnimationCallback callback) {
        showHideCallback = callback;
    }

    /** Tells the listener which page is shown: 0 the home page, anything else a web page. */
    public void changePage(int position) {
        if (changePageCallback != null) {
            changePageCallback.onChangePage(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    int direction = dy < 0 ? 0 : 1;
                    if (direction != lastDirection && showHideCallback != null) {
                        lastDirection = direction;
                        showHideCallback.onShowHideAnimation(direction);
                    }
                    downY = ev.getY();
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
