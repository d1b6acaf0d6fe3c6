/*
 * Runs the script manager screen against BookmarkDao's script table: one script is inserted before
 * the activity starts, then scripts are added, edited and deleted through the screen's controls.
 * Loading and saving finish asynchronously, so settle is called after every action before the
 * screen or the table is checked. A save with an empty domain stores nothing and keeps the edit
 * form open. Tapping a row's content loads it into the form, and saving then updates that script
 * in place.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ScriptEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetupScriptActivityTest {
    private BookmarkDao dao;
    private SetupScriptActivity activity;

    /**
     * Thirty rounds of a 10 ms real sleep plus a main-looper idle, about 300 ms, give work done
     * off the main thread time to post its results back.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void fill(String title, String domain, String js) {
        ((EditText) activity.findViewById(R.id.title_edit)).setText(title);
        ((EditText) activity.findViewById(R.id.domain_edit)).setText(domain);
        ((EditText) activity.findViewById(R.id.edit_script)).setText(js);
    }

    /**
     * Measuring and laying out the list first creates its child rows, so getChildAt returns a row
     * rather than null.
     */
    private View row(int i) {
        RecyclerView list = activity.findViewById(R.id.script_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(i);
    }

    @Test
    public void scriptsAreListedAddedOnlyWhenCompleteEditedAndDeleted() throws Exception {
        // The script is stored before the activity is built, so the first load is expected to show
        // exactly one row.
        dao = new BookmarkDao(DatabaseManager.getInstance().getDatabase(), null);
        ScriptEntity first = new ScriptEntity();
        first.setTitle("去广告");
        first.setDomain("a.com");
        first.setJshtml("alert(1)");
        dao.insertScript(first);
        activity = Robolectric.buildActivity(SetupScriptActivity.class).setup().get();
        settle();
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.script_list)).getAdapter().getItemCount());

        activity.findViewById(R.id.add_btn).performClick();
        // An empty domain makes the save a no-op: the count stays at 1 and the edit layout stays
        // visible.
        fill("夜间", "", "x()");
        activity.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals(1, dao.getScripts(false).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_layout).getVisibility());
        fill("夜间", "b.com", "x()");
        activity.findViewById(R.id.save_btn).performClick();
        settle();
        assertEquals(2, dao.getScripts(false).size());

        // The first row is the seeded script; tapping its content fills the form with its values,
        // such as its domain a.com.
        row(0).findViewById(R.id.script_content).performClick();
        settle();
        assertEquals("a.com", ((EditText) activity.findViewById(R.id.domain_edit)).getText().toString());
        fill("去广告2", "a.com", "alert(2)");
        // Saving an opened script changes that row rather than adding one, so index 0 now has the
        // new title and script.
        activity.findViewById(R.id.save_btn).performClick();
        settle();
        List<ScriptEntity> scripts = dao.getScripts(false);
        assertEquals("去广告2", scripts.get(0).getTitle());
        assertEquals("alert(2)", scripts.get(0).getJshtml());

        // Deleting the second row, the one added above, leaves only the edited script.
        row(1).findViewById(R.id.script_delete).performClick();
        settle();
        scripts = dao.getScripts(false);
        assertEquals(1, scripts.size());
        assertEquals("去广告2", scripts.get(0).getTitle());
    }
}
