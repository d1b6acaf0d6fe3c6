/*
 * Drives the bookmark and history screen under Robolectric against the real bookmark and novel
 * databases. Rows are inserted straight through the DAO, the activity is opened on one pager tab,
 * and taps, long presses, popups and dialogs are performed on its views before the DAO or the
 * adapter is read back. settle lets background work finish, and row lays out the list's
 * RecyclerView by hand so its child views exist to be clicked. Tab 0 shows type-2 rows and
 * folders, tab 1 novels, and tab 2 type-1 rows.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cy.browser.adapter.SearchFragmentPagerAdapter;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.fragment.BaseFragment;
import com.cy.browser.utils.BrowserUtils;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BookmarkHistoryActivityTest {
    private BookmarkDao dao;
    private BookmarkHistoryActivity activity;
    private BaseFragment list;

    @Before
    public void setUp() {
        dao = new BookmarkDao(DatabaseManager.getInstance().getDatabase(), null);
        // Clears BrowserUtils' static click time left by an earlier test, so each test's first tap
        // starts from the same state.
        ReflectionHelpers.setStaticField(BrowserUtils.class, "lastClickTime", 0L);
    }

    @After
    public void clearNovels() {
        // Deletes every novel row the DAO returns, so none carries into the next test.
        NovelDao novels = new NovelDao(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase(), null);
        novels.deleteNovels(novels.getUrlEntities());
    }

    private UrlEntity add(String title, int type, int filetype, long orderby) {
        UrlEntity e = new UrlEntity();
        e.setTitle(title);
        e.setUrl(filetype == 0 ? "http://" + title + ".example/" : null);
        e.setType(type);
        e.setFiletype(filetype);
        // nanoTime gives each row a distinct timestamp, which the tests later use as a folder's id
        // when reading its contents with getEntities(2, timestamp).
        e.setTimestamp(System.nanoTime());
        // Favourites list in descending orderby, so rows added with 3000, 2000 and 1000 show in
        // that order.
        e.setOrderby(orderby);
        dao.insertEntity(e);
        return e;
    }

    private void settle() throws InterruptedException {
        // Thirty rounds of a 10 ms sleep followed by a main-looper drain, about 300 ms in all, so
        // results posted back from background threads reach the views.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void open(int position) throws InterruptedException {
        activity = Robolectric.buildActivity(BookmarkHistoryActivity.class,
                new Intent().putExtra("position", position)).setup().get();
        ViewPager pager = activity.findViewById(R.id.bookmark_pager);
        // Takes the fragment the pager adapter holds for that tab, so its list, adapter and
        // buttons can be used directly.
        list = (BaseFragment) ((SearchFragmentPagerAdapter) pager.getAdapter()).getItem(position);
        settle();
    }

    private View row(int i) {
        // Robolectric does not lay out views on its own; measuring and laying out at 1000 by 3000
        // px makes the RecyclerView create child views for the rows.
        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1000, 3000);
        return list.recyclerView.getChildAt(i);
    }

    private View popupItem(int id) {
        // A long press opens a popup window; the latest one the application shadow recorded holds
        // the menu items.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** In edit mode, checks the row and moves it into the first folder offered. */
    private void moveToFirstFolder(int i) {
        // Edit mode must be on so that the row tap checks the row instead of opening it.
        list.editButton.performClick();
        row(i).performClick();
        list.moveToFolderButton.performClick();
        // The folder picker's list is also laid out by hand, so its first child, the first folder
        // offered, exists.
        RecyclerView targets = dialog().findViewById(R.id.collectListView);
        targets.measure(0, 0);
        targets.layout(0, 0, 1000, 1000);
        targets.getChildAt(0).performClick();
    }

    private static ArrayList<String> titles(ArrayList<UrlEntity> rows) {
        ArrayList<String> out = new ArrayList<>();
        for (UrlEntity e : rows) out.add(e.getTitle());
        return out;
    }

    @Test
    public void eachTabListsItsRowsAndATapOpensThePage() throws Exception {
        add("hist", 1, 0, 0);
        add("fav", 2, 0, 0);
        UrlEntity novel = new UrlEntity();
        novel.setTitle("novel");
        novel.setUrl("novel.example/1");
        // Clears novels first so the inserted one is the only novel listed.
        clearNovels();
        new NovelDao(DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getDatabase(), null)
                .insertUrlEntities(Collections.singletonList(novel));
        open(2);
        // Only the one type-1 row is listed on tab 2; the type-2 row belongs to another tab.
        assertEquals(1, list.adapter.getItemCount());
        row(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://hist.example/", next.getStringExtra("url"));
        // Opening a history page hands its URL to BrowserActivity and closes this screen.
        assertTrue(activity.isFinishing());

        open(1);
        assertEquals("novel", list.adapter.getItems().get(0).getTitle());
        // Cleared again before the second tap, so that tap starts from the same click-time state
        // as the first.
        ReflectionHelpers.setStaticField(BrowserUtils.class, "lastClickTime", 0L);
        row(0).performClick();
        assertEquals("http://novel.example/1", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void longPressDeletesEditsMovesAndSendsHome() throws Exception {
        add("a", 2, 0, 3000);
        add("b", 2, 0, 2000);
        add("c", 2, 0, 1000);
        open(0);
        // Rows show a, b, c; row 2 is c, which the up item moves to the top.
        row(2).performLongClick();
        popupItem(R.id.tv_favorite_up).performClick();
        settle();
        assertEquals("[c, a, b]", titles(dao.getEntities(2, 0)).toString());

        // Row 1 is now a; deleting it leaves c and b.
        row(1).performLongClick();
        popupItem(R.id.tv_delect_favorite).performClick();
        settle();
        assertEquals("[c, b]", titles(dao.getEntities(2, 0)).toString());

        // Row 1 is b; making it the home page puts its URL first in getAll.
        row(1).performLongClick();
        popupItem(R.id.tv_bookmarks_homepage).performClick();
        assertEquals("http://b.example/", dao.getAll().get(0).getFileUrl());

        row(0).performLongClick();
        popupItem(R.id.tv_edit_favorite_name).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The edit item starts the form with an intent; building the form from that intent and
        // saving renames c to c2 in the database.
        AddFavoriteActivity form = Robolectric.buildActivity(AddFavoriteActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.favorite_title_edit)).setText("c2");
        form.findViewById(R.id.favorite_save).performClick();
        assertEquals("[c2, b]", titles(dao.getEntities(2, 0)).toString());
    }

    @Test
    public void aPageAddedThroughTheFormShowsInTheFavouritesOnReturn() throws Exception {
        ActivityController<BookmarkHistoryActivity> screen = Robolectric.buildActivity(BookmarkHistoryActivity.class).setup();
        activity = screen.get();
        list = (BaseFragment) ((SearchFragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.bookmark_pager)).getAdapter()).getItem(0);
        settle();
        list.moreButton.performClick();
        dialog().findViewById(R.id.addCurrentPageTextView).performClick();
        // The list screen is paused and stopped while the form runs, then restarted and resumed,
        // so the new row can only appear through the list reloading on return.
        screen.pause().stop();
        AddFavoriteActivity form = Robolectric.buildActivity(AddFavoriteActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.favorite_title_edit)).setText("new");
        ((EditText) form.findViewById(R.id.favorite_url_edit)).setText("http://new.example/");
        form.findViewById(R.id.favorite_save).performClick();
        screen.restart().resume();
        settle();
        assertEquals("[new]", titles(list.adapter.getItems()).toString());
    }

    @Test
    public void foldersAreCreatedOpenedAndFilled() throws Exception {
        add("page", 2, 0, 1000);
        open(0);
        list.moreButton.performClick();
        dialog().findViewById(R.id.createFolderTextView).performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("工作");
        dialog().findViewById(R.id.confirmtButton).performClick();
        settle();
        // A new folder is identified by its timestamp; the folder is listed ahead of the page.
        UrlEntity folder = dao.getFolders().get(0);
        assertEquals("工作", folder.getTitle());
        assertEquals("[工作, page]", titles(list.adapter.getItems()).toString());

        // Row 1 is the page; after the move it is read back under the folder's timestamp.
        moveToFirstFolder(1);
        assertEquals("[page]", titles(dao.getEntities(2, folder.getTimestamp())).toString());

        settle();
        // Leaves edit mode, so the tap on row 0 opens the folder rather than checking it.
        list.cancelEditButton.performClick();
        row(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The folder detail screen receives the folder's timestamp and lists the one page moved
        // into it.
        assertEquals(folder.getTimestamp(), next.getLongExtra("timestamp", 0));
        FolderDetailActivity detail = Robolectric.buildActivity(FolderDetailActivity.class, next).setup().get();
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.simple_list)).getAdapter().getItemCount());
    }

    @Test
    public void aFolderDeletedOrRenamedAfterOtherFolderWorkIsTheOnePressed() throws Exception {
        UrlEntity a = add("A", 2, 1, 3000);
        add("B", 2, 1, 2000);
        add("p", 2, 0, 1000);
        open(0);
        // Rows are A, B, p; p goes into A, the first folder offered, before any delete or rename.
        moveToFirstFolder(2);
        settle();
        list.cancelEditButton.performClick();
        // Row 1 is folder B; deleting it after the move must leave A and the page inside A
        // untouched.
        row(1).performLongClick();
        popupItem(R.id.tv_delect_favorite).performClick();
        // Deleting a folder asks for confirmation in a bottom dialog.
        dialog().findViewById(R.id.bottom_dialog_confirmBtn).performClick();
        settle();
        assertEquals("[p]", titles(dao.getEntities(2, a.getTimestamp())).toString());
        assertEquals("[A]", titles(dao.getFolders()).toString());
        assertEquals(1, list.recyclerView.getItemDecorationCount()); // one drag helper, however often the list reloads

        list.moreButton.performClick();
        dialog().findViewById(R.id.createFolderTextView).performClick();
        // Opens the create-folder dialog and backs out of it, so the rename that follows comes
        // after other folder work.
        dialog().onBackPressed();
        row(0).performLongClick();
        popupItem(R.id.tv_edit_favorite_name).performClick();
        ((EditText) dialog().findViewById(R.id.editText)).setText("A2");
        dialog().findViewById(R.id.confirmtButton).performClick();
        assertEquals("[A2]", titles(dao.getFolders()).toString());
    }

    @Test
    public void historyClearsAndEditModeSelectsAllAndDeletes() throws Exception {
        add("h1", 1, 0, 0);
        add("h2", 1, 0, 0);
        open(2);
        // On the history tab this button clears all history once tv_ok confirms it; both the table
        // and the adapter end up empty.
        list.addButton.performClick();
        dialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(0, dao.getEntities(1, 0).size());
        assertEquals(0, list.adapter.getItemCount());

        add("f1", 2, 0, 2);
        add("f2", 2, 0, 1);
        open(0);
        list.editButton.performClick();
        list.selectAllButton.performClick();
        // After select all, the button's label turns to its deselect-all text.
        assertEquals("取消全选", list.selectAllButton.getText().toString());
        // Here moveButton deletes the checked rows once the bottom dialog is confirmed, leaving no
        // type-2 rows under parent 0.
        list.moveButton.performClick();
        dialog().findViewById(R.id.bottom_dialog_confirmBtn).performClick();
        settle();
        assertEquals(0, dao.getEntities(2, 0).size());
    }
}
