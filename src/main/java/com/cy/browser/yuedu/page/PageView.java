/*
 * Draws a novel page through its ReaderController and turns pages by tap or timer. Drawing,
 * resizing and page moves do nothing until createController has set a controller. Side taps and
 * the auto-read Runnable both turn pages through the controller, and a failed turn is reported to
 * the touch listener.
 */
package com.cy.browser.yuedu.page;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.tormetra.publiccode.noveltranscode.FictionBean;

/**
 * The reader's page: draws the current page and turns pages on taps (right part forward, left
 * part back) or on a timer for auto-read.
 */
public class PageView extends View {

    public interface TouchListener {
        void onCenterTap();

        void onPageTurnFailed();
    }

    private ReaderController controller;
    private TouchListener touchListener;
    /**
     * Posts itself again only after a turn succeeds, so the chain ends by itself past the last
     * page of the last chapter.
     */
    private final Runnable autoTurn = new Runnable() {
        @Override
        public void run() {
            if (controller != null && controller.nextPage()) {
                postDelayed(this, autoInterval);
            }
        }
    };
    private int autoInterval;

    public PageView(Context context) {
        super(context);
        // This is 16 dp in pixels, so at density 2.0 there are 32 px on each side; the controller
        // lays its text out inside this padding.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public ReaderController createController(FictionBean fiction, ReaderController.OnPageChangeListener listener, TouchListener touchListener) {
        this.touchListener = touchListener;
        controller = new ReaderController(this, fiction, listener);
        return controller;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /** Turns a page every interval milliseconds; 0 stops. */
    public void autoTurn(int intervalMs) {
        // Any pending turn is dropped first, so a new interval replaces the old one instead of
        // running beside it. A negative interval stops turning too.
        removeCallbacks(autoTurn);
        autoInterval = intervalMs;
        if (intervalMs > 0) {
            postDelayed(autoTurn, intervalMs);
        }
    }

    /** Moves by pages: positive forward, negative back, 0 redraws the current one. */
    public void moveBy(int pages) {
        boolean moved = true;
        // The loop stops at the first failed turn and reports it once. With no controller the loop
        // never runs and nothing is reported. Example: moveBy(3) on the second-to-last page turns
        // once, fails on the next try and calls onPageTurnFailed.
        for (int i = 0; i < Math.abs(pages) && moved && controller != null; i++) {
            moved = pages > 0 ? controller.nextPage() : controller.prevPage();
        }
        if (!moved && touchListener != null) {
            touchListener.onPageTurnFailed();
        }
        invalidate();
    }

    public void refreshLayout() {
        if (controller != null) {
            controller.refreshStyle();
        }
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller measures lines against the view's size, so a new size needs a fresh
        // layout.
        if (controller != null) {
            controller.reload();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (controller != null) {
            controller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX();
            // The width is split in thirds. On a 900 px view, x above 600 goes forward, x below
            // 300 goes back, and the middle reports a center tap.
            if (x > getWidth() * 2 / 3f) {
                moveBy(1);
            } else if (x < getWidth() / 3f) {
                moveBy(-1);
            } else if (touchListener != null) {
                touchListener.onCenterTap();
            }
            performClick();
        }
        // Every event is consumed, ACTION_DOWN included, which is what lets the view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
