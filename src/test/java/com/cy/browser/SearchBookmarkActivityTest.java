/*
 * Checks the bookmark search screen against rows seeded into two stores: two records through
 * BookmarkDao and one novel record through NovelDao, all with titles containing the query. Typing
 * starts a delayed search, and advancing the main looper by 499 ms and then 1 ms shows the result
 * list appearing exactly 500 ms after the last edit. The search yields two rows, the second being
 * the novel entry, and tapping it starts BrowserActivity with that row's url extra. A query with
 * no match shows the empty view, and the clear control hides itself.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchBookmarkActivityTest {

    /**
     * Timestamps come from System.nanoTime, so records built one after another get increasing,
     * distinct values.
     */
    private static UrlEntity page(String title, String url, int type) {
        UrlEntity e = new UrlEntity();
        e.setTitle(title);
        e.setUrl(url);
        e.setType(type);
        e.setTimestamp(System.nanoTime());
        return e;
    }

    @Test
    public void typingSearchesBookmarksThenNovelsAndAResultOpensInTheBrowser() {
        BookmarkDao dao = new BookmarkDao(DatabaseManager.getInstance().getDatabase(), null);
        dao.insertEntity(page("武侠新闻", "http://news.example/wx", 2));
        dao.insertEntity(page("武侠史", "http://history.example/wx", 1));
        NovelDao novels = new NovelDao(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase(), null);
        novels.insertUrlEntities(Collections.singletonList(page("武侠小说", "http://novel.example/wx", 0)));
        SearchBookmarkActivity activity = Robolectric.buildActivity(SearchBookmarkActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        RecyclerView list = activity.findViewById(R.id.search_recyclerView);

        // Two edits in quick succession: the 500 ms wait is counted from the second one.
        input.setText("武");
        input.setText("武侠");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(View.GONE, list.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_clear).getVisibility());

        // The RecyclerView has no child rows until it is measured and laid out; 1000 by 2000
        // leaves room for both results.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://novel.example/wx", next.getStringExtra("url"));

        // After the same 500 ms delay a query matching nothing leaves the empty view visible.
        input.setText("没有的词");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        activity.findViewById(R.id.iv_clear).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_clear).getVisibility());
        // Deletes the novel rows this test added to the novel database.
        novels.deleteNovels(novels.getUrlEntities());
    }
}
