/*
 * Exercises the home page inside BrowserActivity against a local AppServer, which the app is
 * pointed at through the validdomain preference. launch resets the static state earlier tests
 * leave behind before building the activity. waitFor polls until server-fed views such as the hot
 * words, the weather and the bookmark grid fill in. Most checks tap a home element, then read
 * either the URL the web view was last told to load or the next started activity. The server is
 * stopped after each test.
 */
package com.cy.browser;

import static com.cy.browser.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.dialog.TipDialog;
import com.cy.browser.view.mainlable.activity.LableActivity;
import com.tormetra.publiccode.entity.UrlEntity;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AppServer;

/** C1-C7: the home page jobs through BrowserActivity as launched. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private AppServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    private BrowserActivity launch() throws Exception {
        // Starts a fresh server for each test; its base URL is stored as validdomain before the
        // activity reads the config preferences.
        server = AppServer.start(0);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("validdomain", server.baseUrl()).commit();
        java.lang.reflect.Field prefs = AppPreferences.class.getDeclaredField("instance"); // kept from an earlier test's app
        prefs.setAccessible(true);
        // Nulls the static instance, so the next getInstance call does not return the earlier
        // test's object.
        prefs.set(null, null);
        BrowserApplication.isInitLaunch = false; // as the program starts (other tests leave it set)
        com.cy.browser.utils.ConfigPrefs.setShowAd(RuntimeEnvironment.getApplication(), false); // no launch ad: it would come at a random time and take the taps
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 200 times at 50 ms, about 10 s, draining the main looper each round; on
        // time-out it returns without failing and leaves the assertion that follows to fail.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String loaded(Activity a) {
        return shadowOf(find(a.getWindow().getDecorView(), BrowserWebView.class)).getLastLoadedUrl();
    }

    private static View firstShortcut(Activity a) {
        // The first child of the first row in the app_page grid.
        return ((ViewGroup) ((ViewGroup) a.findViewById(R.id.app_page)).getChildAt(0)).getChildAt(0);
    }

    private static String search(Activity a) {
        return AppPreferences.getInstance().getDefaultSearchUrl(a);
    }

    @Test
    public void shortcutTapOpensItsUrlAndLongPressOpensLableActivity() throws Exception {
        BrowserActivity a = launch();
        View first = firstShortcut(a);
        first.performClick();
        ShadowLooper.idleMainLooper();
        // If the check fails, the message shows the loaded URL.
        assertTrue(loaded(a), loaded(a).contains("baidu"));
        first.performLongClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LableActivity.class.getName(), next.intent.getComponent().getClassName());
        // A long press starts the shortcut editor for a result with request code 102.
        assertEquals(102, next.requestCode);
    }

    @Test
    public void lableEditorsConfirmShowsTheNewOrderWithoutTheDeletedShortcut() throws Exception {
        BookmarkDao dao = new BookmarkDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication());
        java.util.List<ResourceItem> sites = new java.util.ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            ResourceItem site = new ResourceItem();
            site.setStoragePath(name);
            site.setFileUrl("https://" + name + ".example/");
            sites.add(site);
        }
        // Three shortcuts a, b and c are stored before launch, so the home grid shows a first.
        dao.insertAll(sites);
        BrowserActivity a = launch();
        firstShortcut(a).performLongClick();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        LableActivity editor = Robolectric.buildActivity(LableActivity.class, next.intent).setup().get();
        ViewGroup grid = editor.findViewById(R.id.lable_scorllyaout);
        // The long press puts the editor into edit mode; the taps that follow delete a and
        // confirm.
        grid.getChildAt(0).performLongClick();
        Views.tap(grid.getChildAt(0));
        Views.tap(grid.getChildAt(0).findViewById(R.id.lable_item_delete));
        Views.tap(editor.findViewById(R.id.lable_confirm_button));
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are delivered by hand.
        shadowOf(a).receiveResult(next.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ShadowLooper.idleMainLooper();
        // With a deleted, b moves into the first place.
        assertEquals("b", find(firstShortcut(a), TextView.class).getText().toString());
    }

    @Test
    public void siteRulesNeedTheirSiteIdsAndFillTheGridOnceOnEachReload() throws Exception {
        BrowserActivity a = launch();
        Controller controller = ReflectionHelpers.getField(a, "controller");
        AppPreferences rules = AppPreferences.getInstance();
        rules.setSiteTitles(new JSONArray("[\"规则站\"]"));
        rules.setSiteUrls(new JSONArray("[\"https://rule.example/\"]"));
        rules.setSiteImages(new JSONArray("[\"rule\"]"));
        rules.setSiteKeys(new JSONArray("[\"rule\"]"));
        try {
            int shown = controller.getSiteList().size();
            // Rules without site ids are not applied: reloading returns as many sites as are
            // already shown.
            assertEquals(shown, controller.reloadSiteList(1).size()); // no site ids yet: the grid stays
            rules.setSiteIds(new JSONArray("[700]"));
            // Reloaded twice with the same argument; the second call still gives 2, so the rule's
            // site is not added again.
            controller.reloadSiteList(2);
            assertEquals(2, controller.reloadSiteList(2).size()); // the rule's site and 添加
            assertEquals("https://rule.example/", controller.getSiteList().get(0).getFileUrl());
        } finally {
            ReflectionHelpers.setStaticField(AppPreferences.class, "instance", null); // no rules for later tests
        }
    }

    @Test
    public void homePageOpensWhenTheBookmarkDatabaseCannotBeOpened() throws Exception {
        Object manager = ReflectionHelpers.getStaticField(DatabaseManager.class, "instance");
        // Installs a helper whose getWritableDatabase always throws SQLiteFullException, so the
        // bookmark database cannot be opened.
        DatabaseManager.initialize(new com.cy.browser.database.DatabaseHelper(RuntimeEnvironment.getApplication()) {
            @Override
            public android.database.sqlite.SQLiteDatabase getWritableDatabase() {
                throw new android.database.sqlite.SQLiteFullException();
            }
        });
        try {
            BrowserActivity a = launch();
            assertTrue(a.findViewById(R.id.app_page).isShown());
        } finally {
            // Puts the earlier manager back, so later tests get a working database.
            ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", manager);
        }
    }

    @Test
    public void hotWordFromServerSearchesTheWord() throws Exception {
        BrowserActivity a = launch();
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.hotnews_page);
        // Hot words come from the server; the pager gets its first grid only after they arrive.
        waitFor(() -> pager.getChildCount() > 0);
        GridView words = (GridView) pager.getChildAt(0);
        // The word at position 1 is searched through the default search URL.
        words.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(search(a) + "新闻", loaded(a));
    }

    @Test
    public void weatherIsShownAndFetchedAgainForTheChosenCity() throws Exception {
        BrowserActivity a = launch();
        TextView city = a.findViewById(R.id.city_name);
        // The weather for the default city arrives from the server.
        waitFor(() -> city.getText().length() > 0);
        assertEquals("北京", city.getText().toString());
        Views.tap(a.findViewById(R.id.address_container));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ChoiceCityActivity.class.getName(), next.intent.getComponent().getClassName());
        // The picker's answer is delivered by hand; the weather is then fetched again for 上海.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("city", "上海").putExtra("district", ""));
        TextView sky = a.findViewById(R.id.weather_description);
        waitFor(() -> sky.getText().toString().equals("多云"));
        assertEquals("上海多云", city.getText().toString() + sky.getText());
    }

    @Test
    public void fixedShortcutsOpenOrSearch() throws Exception {
        BrowserActivity a = launch();
        // The weather shortcut searches the current city's weather, so the city must be loaded
        // before the taps.
        waitFor(() -> ((TextView) a.findViewById(R.id.city_name)).getText().length() > 0);
        int[] ids = {R.id.taobao_layout, R.id.game_layout, R.id.news_layout, R.id.songyou_layout, R.id.calendar_layout, R.id.weather_container};
        String[] urls = {"https://ai.m.taobao.com/", "http://wap.gamersky.com/news/", "https://toutiao.eastday.com/?qid=YOUR_QID",
                StoragePaths.getLocalUrl(), search(a) + "日历", search(a) + "北京天气"};
        for (int i = 0; i < ids.length; i++) {
            Views.tap(a.findViewById(ids[i]));
            assertEquals(urls[i], loaded(a));
            // Returning home between taps puts each shortcut back in view for the next one.
            Views.tap(a.findViewById(R.id.bottom_home));
        }
    }

    @Test
    public void bookmarkGridOpensTheTopBookmarkAndShowsAllOnThePage() throws Exception {
        java.util.List<UrlEntity> rows = new java.util.ArrayList<>();
        for (int i = 0; i < 50; i++) {
            UrlEntity e = new UrlEntity();
            e.setUrl("http://site" + i + ".example/");
            e.setTitle("Site " + i);
            e.setType(5);
            // Weights run from 0 to 49 and the grid lists the highest first, so its first cell
            // opens site49 and its last opens site0.
            e.setWeight(i);
            rows.add(e);
        }
        new BookmarkDao(DatabaseManager.getInstance().getDatabase(), RuntimeEnvironment.getApplication()).insertUrlEntities(rows);
        BrowserActivity a = launch();
        GridView grid = a.findViewById(R.id.sortGridView);
        waitFor(() -> grid.getChildCount() > 0);
        Views.tap(grid.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a list clicks after its pressed state
        assertEquals("http://site49.example/", loaded(a));
        Views.tap(a.findViewById(R.id.bottom_home));
        android.widget.ScrollView page = (android.widget.ScrollView) find(a.getWindow().getDecorView(), com.cy.browser.view.HomeListviewHeader.class).getParent();
        page.scrollTo(0, page.getChildAt(0).getHeight()); // the page scrolls to its end, the grid in it
        Views.tap(grid.getChildAt(49));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("http://site0.example/", loaded(a));
    }

    @Test
    public void addToDesktopTipOnThirdLaunchLeadsToTeaching() throws Exception {
        // A stored run count of 3 makes this launch the third.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putLong("app_run_number_key", 3).commit();
        BrowserActivity a = launch();
        firstShortcut(a).performClick();
        ShadowLooper.idleMainLooper();
        TipDialog tip = null;
        // Scans every shown dialog, not only the latest, for the tip.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof TipDialog) tip = (TipDialog) d;
        tip.findViewById(R.id.text_add_desktop).performClick();
        assertEquals(TeachAddElementsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanAsksForTheCameraThenOpensTheScanner() throws Exception {
        BrowserActivity a = launch();
        Views.tap(a.findViewById(R.id.scan_layout));
        // Tapping scan first asks for the camera permission with request code 5002.
        assertEquals(5002, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).grantPermissions(Manifest.permission.CAMERA);
        // Granting alone does not call back, so the permission result is passed to the activity
        // directly, which then opens the scanner.
        a.onRequestPermissionsResult(5002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(ZxingCaptureActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
