/*
 * Calls onLoadMore when a downward scroll leaves the last item of a linear list visible; it runs
 * on each such scroll event, so one load can be asked for many times.
 */
package com.tormetra.publiccode.interfaces;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for more items when a list scrolled down to its last item.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // dy > 0 skips upward scrolls and the layout pass with dy 0, and layout managers other
        // than LinearLayoutManager never trigger a load.
        if (dy > 0 && manager instanceof LinearLayoutManager
                && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
