/*
 * Lays every adapter cell out in one horizontal strip, one view-width block per page, and shows a
 * page by scrolling to its offset. layoutPages rebuilds all cells from the adapter's list and must
 * run after setAdapter; drops and deletes change that list and call it themselves. dragIndex
 * chooses the touch mode: while a cell is held, moves drag it and the edges turn pages; otherwise
 * a move past the touch slop scrolls, and the lift snaps to a page.
 */
package com.cy.browser.view.mainlable.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.cy.browser.R;
import com.cy.browser.listener.OnAddPageListener;
import com.cy.browser.listener.OnEditModeListener;
import com.cy.browser.listener.OnPageChangedListener;
import com.cy.browser.view.lable.adapter.LableAdapter;

/**
 * Paged grid of labels (colCount x rowCount per page), swiped sideways page by page. A long press
 * enters edit mode and picks the label up; dropping it on another cell moves it there, holding it
 * at a side edge turns the page, and a cell's delete mark removes it.
 */
public class MScrollLayout extends ViewGroup {
    private LableAdapter adapter;
    private OnAddPageListener addPageListener;
    private OnPageChangedListener pageChangedListener;
    private OnEditModeListener editModeListener;
    private int colCount = 1;
    private int rowCount = 1;
    private int currentPage;
    private int pageCount;
    private boolean editMode;
    /**
     * Index of the held cell, -1 when none; it decides whether touches drag or swipe.
     */
    private int dragIndex = -1;
    private boolean swiping;
    /**
     * True while the finger stays in an edge zone, so one stay there turns only one page.
     */
    private boolean edgeFlipped;
    private float downX;
    private final int touchSlop;

    public MScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(LableAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnAddPage(OnAddPageListener listener) {
        this.addPageListener = listener;
    }

    public void setOnPageChangedListener(OnPageChangedListener listener) {
        this.pageChangedListener = listener;
    }

    public void setOnEditModeListener(OnEditModeListener listener) {
        this.editModeListener = listener;
    }

    public void setColCount(int colCount) {
        this.colCount = Math.max(1, colCount);
    }

    public void setRowCount(int rowCount) {
        this.rowCount = Math.max(1, rowCount);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // Before the first layout the width is 0 and this scrolls nowhere; onLayout scrolls to
        // currentPage again.
        scrollTo(page * getWidth(), 0);
    }

    public void resetPage() {
        setCurrentPage(0);
    }

    private int perPage() {
        return colCount * rowCount;
    }

    private int pagesFor(int count) {
        // Ceiling division with a floor of one page: with 8 per page, 9 labels give (9+7)/8 = 2
        // pages, and 0 labels still give 1.
        return Math.max(1, (count + perPage() - 1) / perPage());
    }

    /**
     * Rebuilds the cells from the adapter. With notify, each page beyond those already announced is
     * reported as added, then the current page is reported so its indicator lights.
     */
    public void layoutPages(boolean notify) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int index = i;
            View cell = adapter.getView(i, this, editMode);
            // Each listener keeps the index the cell had at this rebuild; it stays right because
            // drops and deletes rebuild the cells.
            cell.setOnLongClickListener(v -> startDrag(index));
            cell.findViewById(R.id.lable_item_delete).setOnClickListener(v -> delete(index));
            addView(cell);
        }
        int pages = pagesFor(adapter.getCount());
        if (notify && addPageListener != null) {
            // pageCount starts at 0, so the first notified build reports every page as added.
            for (int p = pageCount; p < pages; p++) {
                addPageListener.onPageAddedOrRemoved(p, true);
            }
        }
        pageCount = pages;
        // After a shrink the current page may be gone; changePage moves to the last page and
        // reports the move.
        if (currentPage >= pages) {
            changePage(pages - 1);
        } else if (notify && pageChangedListener != null) {
            pageChangedListener.onPageChanged(currentPage, currentPage);
        }
        requestLayout();
    }

    private boolean startDrag(int index) {
        if (!editMode) {
            editMode = true;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).findViewById(R.id.lable_item_delete).setVisibility(View.VISIBLE);
            }
            if (editModeListener != null) editModeListener.onEditModeChanged();
        }
        dragIndex = index;
        return true;
    }

    /** The listener hears of a vanishing last page before the label leaves the list. */
    private void delete(int index) {
        // Counts the pages for the list after removal, before removing: with 8 per page and 9
        // labels, pagesFor(8) = 1 < 2, so page 1 is reported gone.
        if (pagesFor(adapter.getCount() - 1) < pageCount && addPageListener != null) {
            addPageListener.onPageAddedOrRemoved(pageCount - 1, false);
        }
        adapter.remove(index);
        layoutPages(false);
    }

    private void changePage(int page) {
        int former = currentPage;
        setCurrentPage(page);
        if (former != page && pageChangedListener != null) {
            pageChangedListener.onPageChanged(former, page);
        }
    }

    private int indexAt(float x, float y) {
        // x and y are view coordinates, not scrolled ones, so the cell is found on the visible
        // page. With 4 columns, 2 rows, width 400 and height 500, a drop at (250, 300) on page 1
        // gives 8+4+2 = 14; with 12 labels it is clamped to 11.
        int col = Math.min(colCount - 1, Math.max(0, (int) (x * colCount / Math.max(1, getWidth()))));
        int row = Math.min(rowCount - 1, Math.max(0, (int) (y * rowCount / Math.max(1, getHeight()))));
        return Math.min(getChildCount() - 1, currentPage * perPage() + row * colCount + col);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            swiping = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragIndex < 0
                && Math.abs(ev.getX() - downX) > touchSlop) {
            swiping = true;
        }
        // Only a drag or a swipe past the slop takes events from the cells, so plain taps still
        // reach the delete marks.
        return dragIndex >= 0 || swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // The edge zone is half a cell wide: 400 pixels over 4 columns gives 50.
        int edge = getWidth() / colCount / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragIndex >= 0) {
                    View cell = getChildAt(dragIndex);
                    // getScrollX turns the touch into strip coordinates, which match the cell's
                    // left that includes its page offset, so the cell's centre follows the finger.
                    cell.setTranslationX(x + getScrollX() - (cell.getLeft() + cell.getWidth() / 2f));
                    cell.setTranslationY(y - (cell.getTop() + cell.getHeight() / 2f));
                    boolean atEdge = x > getWidth() - edge || x < edge;
                    if (atEdge && !edgeFlipped) {
                        int page = x < edge ? currentPage - 1 : currentPage + 1;
                        if (page >= 0 && page < pageCount) changePage(page);
                    }
                    edgeFlipped = atEdge;
                } else {
                    scrollTo((int) (currentPage * getWidth() - (x - downX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragIndex >= 0) {
                    int from = dragIndex;
                    dragIndex = -1;
                    adapter.exchange(from, indexAt(x, y));
                    layoutPages(false);
                } else {
                    int page = currentPage;
                    // A move over a quarter of the width turns one page: with width 400, a move of
                    // -120 goes to the next page, while -80 snaps back.
                    if (x - downX < -getWidth() / 4f && page < pageCount - 1) page++;
                    else if (x - downX > getWidth() / 4f && page > 0) page--;
                    changePage(page);
                }
                swiping = false;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / colCount;
        // Cells are 5/4 as tall as they are wide unless the parent's spec says otherwise: width
        // 400 over 4 columns and 2 rows asks for 2*100*5/4 = 250.
        int height = resolveSize(rowCount * cellWidth * 5 / 4, heightMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(height / rowCount, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int cellWidth = width / colCount;
        int cellHeight = (b - t) / rowCount;
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / perPage();
            int pos = i % perPage();
            // With 8 per page and 4 columns, child 13 is on page 1 at pos 5, so it sits at width +
            // cellWidth, one row down.
            int left = page * width + (pos % colCount) * cellWidth;
            int top = (pos / colCount) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        // Skipped mid-gesture, so a layout pass does not snap the strip back under the finger.
        if (dragIndex < 0 && !swiping) scrollTo(currentPage * width, 0);
    }
}
