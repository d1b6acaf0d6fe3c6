/*
 * Wraps a callback that lets rows move only up or down and never be swiped; dragging starts from
 * the caller, not from a long press. Each move reorders the passed list in place, gives the moved
 * entity a new sort key, saves that key and tells the adapter.
 */
package com.cy.browser.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.adapter.MyFragmentRvAdapter;
import com.cy.browser.database.BookmarkDao;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.List;

/**
 * Builds the drag helper of the bookmark lists: a row dragged by its handle moves in the list and
 * gets a sort key between its new neighbours, which is saved.
 */
public class ItemTouchHelperFactory {

    public ItemTouchHelper create(MyFragmentRvAdapter adapter, List<UrlEntity> entities, BookmarkDao dao, long parentfileid) {
        return new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                int fromIndex = from.getAdapterPosition();
                int toIndex = to.getAdapterPosition();
                // Needs at least two rows so that entities.get(1) exists when the row lands at the
                // top. Returning false cancels this step of the drag.
                if (entities.size() < 2 || fromIndex < 0 || toIndex < 0 || toIndex >= entities.size()) {
                    return false;
                }
                UrlEntity moved = entities.remove(fromIndex);
                entities.add(toIndex, moved);
                // Higher keys come first. A row moved to the top gets its new lower neighbour's
                // key plus 1000; a row moved to the bottom gets its upper neighbour's key minus
                // 1000.
                if (toIndex == 0) {
                    moved.setOrderby(entities.get(1).getOrderby() + 1000);
                } else if (toIndex == entities.size() - 1) {
                    moved.setOrderby(entities.get(toIndex - 1).getOrderby() - 1000);
                } else {
                    // Takes the midpoint of the two neighbours, with the division truncated: 3000
                    // and 2000 give 2500, while 2001 and 2000 give 2000.
                    moved.setOrderby((entities.get(toIndex - 1).getOrderby() + entities.get(toIndex + 1).getOrderby()) / 2);
                }
                if (dao != null) {
                    dao.updateOrderby(moved, 2);
                }
                // Called after the list has changed, so the adapter's positions match the
                // reordered list.
                adapter.notifyItemMoved(fromIndex, toIndex);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
    }
}
