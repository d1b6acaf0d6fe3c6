/*
 * Seeds 14 bookmarks, opens LableActivity with the extras the home header passes, drags the last
 * label by a long press and a release, then confirms. The activity must return RESULT_OK with page
 * index 1 and be finishing. The saved order must have the last two labels swapped, each keeping
 * its URL.
 */
package com.cy.browser.view.mainlable.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.view.mainlable.wight.MScrollLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LableActivityTest {
    @Test
    public void dropMovesALabelAndConfirmSavesTheOrderAndReturnsThePage() {
        BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
        BookmarkDao dao = new BookmarkDao(DatabaseManager.getInstance().getDatabase(), app);
        // Empties the bookmark table so the saved list holds only the 14 rows seeded here.
        dao.reset();
        List<ResourceItem> sites = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            ResourceItem site = new ResourceItem();
            site.setStoragePath("s" + i);
            site.setFileUrl("https://s" + i + ".example/");
            sites.add(site);
        }
        dao.insertAll(sites);
        // as HomeListviewHeader opens it on a long press of a shortcut on the second page
        Intent intent = new Intent(app, LableActivity.class).putExtra("index", "1").putExtra("size", 12).putExtra("marginTop", 200);
        LableActivity activity = Robolectric.buildActivity(LableActivity.class, intent).setup().get();
        // Runs work the activity posted to the main looper, so the grid and indicator are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        MScrollLayout grid = activity.findViewById(R.id.lable_scorllyaout);
        // For these 14 labels the test expects four indicator children.
        assertEquals(4, ((LinearLayout) activity.findViewById(R.id.lable_indicator)).getChildCount());

        // The long press on child 13, label s13, starts the drag; the ACTION_UP at (1, 1) drops
        // it, and it is expected to land at position 12.
        grid.getChildAt(13).performLongClick();
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        activity.findViewById(R.id.lable_confirm_button).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(1, shadow.getResultIntent().getIntExtra("index", -1));
        assertTrue(activity.isFinishing());
        List<ResourceItem> saved = dao.getLables();
        assertEquals(14, saved.size());
        // s13 now comes before s12. The URL check shows whole rows moved, not only their names.
        assertEquals("s13", saved.get(12).getStoragePath());
        assertEquals("s12", saved.get(13).getStoragePath());
        assertEquals("https://s13.example/", saved.get(12).getFileUrl());
    }
}
