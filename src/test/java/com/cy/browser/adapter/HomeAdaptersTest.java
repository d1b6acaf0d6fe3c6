/*
 * Checks four home-screen adapters on a bare Robolectric activity by calling their holder, click
 * and count methods directly, with no RecyclerView laid out. Each test builds its own data, and
 * the tests share only the activity field.
 */
package com.cy.browser.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.utils.HotItem;
import com.tormetra.publiccode.entity.UrlEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeAdaptersTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void shortcutGridShowsItsPageAndReportsPageLocalPositions() {
        List<ResourceItem> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            ResourceItem item = new ResourceItem();
            item.setStoragePath("site" + i);
            items.add(item);
        }
        // With 20 items, page 2 and 8 items per page, the adapter holds items 16 to 19, so the
        // count is 4 and position 1 binds site17.
        HomeGridViewAdapter adapter = new HomeGridViewAdapter(activity, items, 2, 8);
        int[] clicked = {-1};
        adapter.setClickListener((view, position) -> clicked[0] = position);
        assertEquals(4, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals("site17", ((TextView) holder.itemView.findViewById(R.id.tv_item)).getText().toString());
        // The click reports the position inside the page, 1, not the list index 17.
        holder.itemView.findViewById(R.id.rl_container).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void hotIconUrlEndingInASlashStillBindsTheRow() {
        HotNewFragmentAdapter adapter = new HotNewFragmentAdapter(activity);
        // The icon URL ends in a slash, and the test only asks that binding gets through and shows
        // the title.
        adapter.setData(Arrays.asList(new HotItem("Site", "http://example.com/", "http://example.com/")));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Site", ((TextView) holder.itemView.findViewById(R.id.hot_item_title)).getText().toString());
    }

    @Test
    public void itemDraggedUpIsOrderedAboveTheRowItIsDroppedOn() {
        ArrayList<UrlEntity> rows = new ArrayList<>();
        for (int i = 4; i > 0; i--) {
            UrlEntity e = new UrlEntity();
            e.setOrderby(i * 1000);
            rows.add(e);
        }
        UrlEntity moved = rows.get(2);
        // Orderby values run 4000, 3000, 2000, 1000. Dragging index 2 up to index 1 must give a
        // value between its new neighbours 4000 and 3000, here 3500.
        new MyFragmentAdapter(activity, rows, false, null, null).change(2, 1);
        assertEquals(3500, moved.getOrderby());
    }

    @Test
    public void hotWordPagesHoldTheirSlice() {
        List<String> words = Arrays.asList("a", "b", "c", "d", "e", "f", "g");
        // Seven words in pages of five leave page 1 with f and g, so its count is 2 and item 1 is
        // g, while page 0 is full.
        HotNewsAdapter lastPage = new HotNewsAdapter(activity, words, 1, 5);
        assertEquals(2, lastPage.getCount());
        assertEquals("g", lastPage.getItem(1));
        assertEquals(5, new HotNewsAdapter(activity, words, 0, 5).getCount());
    }
}
