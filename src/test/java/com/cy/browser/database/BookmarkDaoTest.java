/*
 * Exercises BookmarkDao on the app's database: bookmarks and folders, history, home-page
 * shortcuts, user scripts and preset menu sites. Each test builds rows with the page or site
 * helpers, writes them through the DAO and reads them back through its queries, asserting on
 * titles, URLs and order. Type 2 rows act as bookmarks, type 1 rows as history, and entity lists
 * come back with larger orderby first.
 */
package com.cy.browser.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.utils.HotItem;
import com.cy.browser.utils.StoragePaths;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDaoTest {

    private BookmarkDao dao() {
        // BrowserApplication has placed browser.db under the storage root before any screen opens.
        assertTrue(StoragePaths.isReady);
        return new BookmarkDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
    }

    /**
     * Fills only the fields these tests look at; filetype 1 makes the row a folder that getFolders
     * returns, and 0 makes it a page.
     */
    private static UrlEntity page(String title, String url, int type, long time, long orderby, int filetype) {
        UrlEntity e = new UrlEntity();
        e.setTitle(title);
        e.setUrl(url);
        e.setType(type);
        e.setTimestamp(time);
        e.setOrderby(orderby);
        e.setFiletype(filetype);
        return e;
    }

    private static List<String> titles(List<UrlEntity> list) {
        List<String> out = new ArrayList<>();
        for (UrlEntity e : list) out.add(e.getTitle());
        return out;
    }

    @Test
    public void foldersHoldPagesAndDeletingAFolderTakesItsPages() {
        BookmarkDao dao = dao();
        UrlEntity folder = page("News", null, 2, 100, 3000, 1);
        UrlEntity a = page("Alpha news", "https://a.example/", 2, 101, 1000, 0);
        UrlEntity b = page("Beta", "https://b.example/news", 2, 102, 2000, 0);
        UrlEntity c = page("Gamma", "https://c.example/", 2, 103, 500, 0);
        for (UrlEntity e : Arrays.asList(folder, a, b, c)) dao.insertEntity(e);
        // A history row with the same title, which the bookmark search must skip.
        dao.insert(page("Alpha news", "https://a.example/", 1, 104, 0, 0), false);

        assertEquals(Arrays.asList("News"), titles(dao.getFolders()));
        // Only bookmarked pages are found, by title or URL, larger orderby first.
        assertEquals(Arrays.asList("Beta", "Alpha news"), titles(dao.searchBookmarks("news")));

        // Folder membership is keyed by the folder's timestamp.
        dao.moveToFolder(Arrays.asList(a, b), folder.getTimestamp());
        dao.deleteEntities(Collections.singletonList(folder));
        // The folder row goes first, then the pages filed under its timestamp, a and b. The Alpha
        // news left over is the history row, with orderby 0 below Gamma's 500.
        dao.deleteByTimestamps(Collections.singletonList(folder.getTimestamp()));
        assertEquals(Arrays.asList("Gamma", "Alpha news"), titles(dao.getUrlEntities()));
    }

    @Test
    public void historyKeepsOnePerUrlAndClearingItKeepsBookmarks() {
        BookmarkDao dao = dao();
        dao.insertEntity(page("Saved", "https://s.example/", 2, 1, 1, 0));
        dao.insert(page("Old", "https://h.example/", 1, 2, 0, 0), false);
        // Same URL as the row before with a later timestamp, so only this row is kept.
        dao.insert(page("New", "https://h.example/", 1, 3, 0, 0), false);

        List<HotItem> history = dao.queryByType("1");
        assertEquals(1, history.size());
        assertEquals("New", history.get(0).getTitle());
        // The icon URL is built from the page's host under http, although the page itself was
        // https.
        assertEquals("http://h.example/favicon.ico", history.get(0).getIconUrl());

        // Clearing type 1 removes history only, so the type 2 bookmark stays.
        dao.delete(1);
        assertEquals(Arrays.asList("Saved"), titles(dao.getUrlEntities()));
    }

    @Test
    public void reorderingAndRenamingAreSaved() {
        BookmarkDao dao = dao();
        UrlEntity a = page("A", "https://a.example/", 2, 1, 1000, 0);
        UrlEntity b = page("B", "https://b.example/", 2, 2, 2000, 0);
        dao.insertEntity(a);
        dao.insertEntity(b);
        a.setOrderby(3000);
        // Orderby 3000 is above b's 2000, so a now lists first, while the title change is saved by
        // its own call.
        dao.updateOrderby(a, 2);
        b.setTitle("B2");
        dao.updateTitle(b);
        assertEquals(Arrays.asList("A", "B2"), titles(dao.getUrlEntities()));
    }

    /**
     * Maps a home shortcut onto ResourceItem: the title goes in storagePath, the address in
     * fileUrl and the site id in type.
     */
    private static ResourceItem site(String title, String url, int siteId) {
        ResourceItem item = new ResourceItem();
        item.setStoragePath(title);
        item.setFileUrl(url);
        item.setFileName(title + ".png");
        item.setType(siteId);
        return item;
    }

    @Test
    public void homePagesKeepTheirOrderAndServerUpdatesMatchBySite() {
        BookmarkDao dao = dao();
        dao.insertAll(Arrays.asList(site("One", "https://1.example/", 1), site("Two", "https://2.example/", 2)));
        // addBookmark returns true once Three is stored after One and Two.
        assertTrue(dao.addBookmark(site("Three", "https://3.example/", 0)));

        ArrayList<ResourceItem> pages = dao.getLables();
        // Reversing and then saving after reset must store the order Three, Two, One, which
        // queryAll returns.
        Collections.reverse(pages);
        dao.reset();
        dao.saveAll(pages);
        // The update finds the row by site id 2, not by URL, and replaces its title and address.
        dao.update("https://two.example/", "Deux", "deux.png", "two", 2);

        ArrayList<ResourceItem> stored = dao.queryAll();
        assertEquals(3, stored.size());
        assertEquals("Three", stored.get(0).getStoragePath());
        assertEquals("Deux", stored.get(1).getStoragePath());
        assertEquals("https://two.example/", stored.get(1).getFileUrl());
        assertEquals("One", stored.get(2).getStoragePath());
    }

    @Test
    public void scriptsAndPresetSitesAreReplacedInPlace() throws Exception {
        BookmarkDao dao = dao();
        ScriptEntity s = new ScriptEntity();
        s.setTitle("dark");
        s.setDomain("a.example");
        s.setJshtml("document.body.style.background='#000'");
        dao.insertScript(s);
        // The id comes back from the store, so the update and the delete address the row by it.
        int id = dao.getScripts(false).get(0).getId();
        s.setTitle("night");
        s.setSwitchtype(1);
        dao.updateScript(s, id);
        assertEquals("night", dao.getScripts(true).get(0).getTitle());
        dao.deleteScript(id);
        assertEquals(0, dao.getScripts().size());

        dao.insertPresetSites(new JSONArray("[\"a\"]"), new JSONArray("[\"https://a.example/\"]"));
        // Clearing drops the first batch, so only b and c remain, in the order they were inserted.
        dao.clearPresetSites();
        dao.insertPresetSites(new JSONArray("[\"b\",\"c\"]"), new JSONArray("[\"https://b.example/\",\"https://c.example/\"]"));
        assertEquals(2, dao.getMenuItems().size());
        assertEquals("https://b.example/", dao.getMenuItems().get(0).getUrl());
    }
}
