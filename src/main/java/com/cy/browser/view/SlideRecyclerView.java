/*
 * Intercepts horizontal drags on a row and moves that row's content with scrollTo, clamped to the
 * width of the row's last child, so that child slides into view. onInterceptTouchEvent picks the
 * touched row and decides when a drag becomes a slide. onTouchEvent then moves the row and, on
 * release, snaps it fully open or shut. openRow keeps the open row between gestures.
 */
package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose rows slide left to show the menu laid out past their right edge (the last child of
 * the row). One row is open at a time; a touch on another row closes it.
 */
public class SlideRecyclerView extends RecyclerView {
    private final int touchSlop;
    private View openRow;
    private View touchedRow;
    private float downX;
    private float downY;
    private boolean sliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth(View row) {
        // A row that isn't a view group, or has fewer than two children, has width 0 and can't
        // slide.
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) row;
            return group.getChildAt(group.getChildCount() - 1).getWidth();
        }
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            sliding = false;
            touchedRow = findChildViewUnder(e.getX(), e.getY());
            // A touch on another row, or on empty space, only closes the open row. Returning true
            // takes the gesture, so this tap doesn't reach that row.
            if (openRow != null && openRow != touchedRow) {
                closeMenu();
                return true;
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && touchedRow != null
                && Math.abs(e.getX() - downX) > touchSlop
                && Math.abs(e.getX() - downX) > Math.abs(e.getY() - downY)) {
            // The drag becomes a slide only past the touch slop, and only while it is more
            // horizontal than vertical.
            sliding = true;
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!sliding || touchedRow == null) {
            return super.onTouchEvent(e);
        }
        int width = menuWidth(touchedRow);
        // An open row starts from the full menu width; for example, with width 200 on an open row,
        // a finger moved 50px right gives 200 - 50 = 150.
        int offset = (openRow == touchedRow ? width : 0) + (int) (downX - e.getX());
        offset = Math.max(0, Math.min(width, offset));
        if (e.getAction() == MotionEvent.ACTION_MOVE) {
            touchedRow.scrollTo(offset, 0);
        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release past half the menu opens it fully: with width 200, an offset of 101 opens
            // and 100 closes.
            boolean open = offset > width / 2;
            touchedRow.scrollTo(open ? width : 0, 0);
            openRow = open ? touchedRow : null;
            sliding = false;
        }
        return true;
    }

    /**
     * Slides the open row back.
     */
    public void closeMenu() {
        if (openRow != null) {
            openRow.scrollTo(0, 0);
            openRow = null;
        }
    }
}
