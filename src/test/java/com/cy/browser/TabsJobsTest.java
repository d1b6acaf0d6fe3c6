/*
 * Covers tab, session, find, page-event, long-press, quick-input and font-size behaviour of
 * BrowserActivity by driving the real views, or the WebView's registered clients and listeners
 * directly. Each test launches through launch, which idles the main looper, and reads the private
 * controller field by reflection to reach TabManager and the current tab's BrowserWebView.
 * Tab-overview children are located by position: NavScreen's child 1 is the add row and the rows
 * sit two levels inside child 0. Tests that tap at fixed times turn the launch ad off first so
 * nothing covers the screen.
 */
package com.cy.browser;

import static com.cy.browser.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cy.browser.core.controller.BrowserPageController;
import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.core.controller.TabManager;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.StoragePaths;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.view.HistoryView;
import com.cy.browser.view.HomeListviewHeader;
import com.cy.browser.view.InputQuickView;
import com.cy.browser.view.NavScreen;
import com.cy.browser.view.PageProgressView;
import com.cy.browser.view.TitleBar;
import com.cy.browser.view.TopCopyView;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.widget.WebFindView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** B4 tabs, B5 session, B6 find, B10 page events, B11 long-press menu, B16 quick input, B18 font size. */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

    /**
     * Idling after setup runs the work the activity posted while starting, such as tab creation
     * and layout.
     */
    private static BrowserActivity launch(Intent intent) {
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static Controller controller(BrowserActivity a) {
        return ReflectionHelpers.getField(a, "controller");
    }

    /**
     * The bottom tabs button shows the open tab count as text, so counts are compared as strings
     * such as "2".
     */
    private static String tabCount(BrowserActivity a) {
        return ((TextView) a.findViewById(R.id.bottom_tabs)).getText().toString();
    }

    @Test
    public void tabOverviewAddsSwitchesClosesAndStopsAtTwenty() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        TabManager tabs = controller(a).getTabManager();
        a.findViewById(R.id.bottom_tabs).performClick();
        NavScreen nav = find(a.getWindow().getDecorView(), NavScreen.class);
        assertTrue(nav.isShown());
        // The add row opens a new tab and makes it current, index 1 of 2.
        nav.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getCount());
        assertEquals(1, tabs.getCurrentIndex());
        assertEquals("2", tabCount(a));

        a.findViewById(R.id.bottom_tabs).performClick();
        nav = find(a.getWindow().getDecorView(), NavScreen.class);
        // The tab rows are the first child of NavScreen's first child; tapping a row switches
        // tabs, and a row's second child closes that tab.
        ViewGroup rows = (ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0);
        rows.getChildAt(0).performClick();
        assertEquals(0, tabs.getCurrentIndex());
        ((ViewGroup) rows.getChildAt(1)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getCount());
        assertEquals("1", tabCount(a));

        while (tabs.canAddTab()) controller(a).newTab(false, false, false);
        nav.getChildAt(1).performClick();
        assertEquals(20, tabs.getCount());
        assertEquals(a.getString(R.string.tab_limit_reached), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabOverviewSwitchShowsThatTabsAddressAtTheTop() {
        ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        a.findViewById(R.id.bottom_tabs).performClick();
        ShadowLooper.idleMainLooper();
        Views.tap(find(a.getWindow().getDecorView(), NavScreen.class).getChildAt(1));
        BrowserWebView web = controller(a).getCurrentTab().getWebView();
        web.loadUrl("http://example.com/two");
        // The page-finished callback is invoked directly on the WebView's client, which is what
        // updates the title bar to the new address.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://example.com/two");
        TextView title = a.findViewById(R.id.title_bar);
        assertEquals("http://example.com/two", title.getText().toString());

        a.findViewById(R.id.bottom_tabs).performClick();
        ShadowLooper.idleMainLooper();
        NavScreen nav = find(a.getWindow().getDecorView(), NavScreen.class);
        // Switching back to the first tab shows its own address, and the title bar sits above the
        // webview container.
        Views.tap(((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildAt(0));
        assertEquals("http://example.net/one", title.getText().toString());
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(at[1] < a.findViewById(R.id.webview_container).getTop());
    }

    @Test
    public void tabOverviewAddRowSitsAboveTheBottomBar() {
        ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = launch(new Intent());
        Views.tap(a.findViewById(R.id.bottom_tabs));
        View add = find(a.getWindow().getDecorView(), NavScreen.class).getChildAt(1);
        int[] at = new int[2], bar = new int[2];
        add.getLocationInWindow(at);
        a.findViewById(R.id.bottom_bar).getLocationInWindow(bar);
        // The add row's bottom edge must be at or above the bottom bar's top, so the bar never
        // covers it.
        assertTrue(at[1] + add.getHeight() <= bar[1]);
        Views.tap(add);
        assertEquals("2", tabCount(a));
    }

    @Test
    public void fontSizeFromSettingsSetsTextZoomOfAllTabs() {
        BrowserActivity a = launch(new Intent());
        controller(a).newTab(false, false, false);
        // Font size 130 is stored, then a result from SettingActivity is delivered for the request
        // made with code 88; every open tab, any new tab and a fresh launch must all have text
        // zoom 130.
        ConfigPrefs.setFontSize(a, 130);
        Intent settings = new Intent(a, SettingActivity.class);
        a.startActivityForResult(settings, 88);
        shadowOf(a).receiveResult(settings, 89, null);
        TabManager tabs = controller(a).getTabManager();
        for (int i = 0; i < tabs.getCount(); i++)
            assertEquals(130, tabs.getTab(i).getWebView().getSettings().getTextZoom());
        assertEquals(130, controller(a).newTab(false, false, false).getWebView().getSettings().getTextZoom());
        assertEquals(130, controller(launch(new Intent())).getCurrentTab().getWebView().getSettings().getTextZoom());
    }

    @Test
    public void openTabsAreRestoredAtNextLaunch() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        a.findViewById(R.id.bottom_tabs).performClick();
        find(a.getWindow().getDecorView(), NavScreen.class).getChildAt(1).performClick();
        controller(a).openUrl("http://example.com/two");
        // The relaunch below restores the tabs, so the session must be saved by the time these
        // focus events are handled.
        a.onWindowFocusChanged(true);
        a.onWindowFocusChanged(true);

        TabManager tabs = controller(launch(new Intent())).getTabManager();
        assertEquals(2, tabs.getCount());
        assertEquals("http://example.net/one", tabs.getTab(0).getUrl());
        assertEquals("http://example.com/two", tabs.getCurrentTab().getUrl());
    }

    @Test
    public void aHomeTabThatIsNotCurrentComesBackAsHomePage() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        a.findViewById(R.id.bottom_tabs).performClick();
        NavScreen nav = find(a.getWindow().getDecorView(), NavScreen.class);
        nav.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        a.findViewById(R.id.bottom_tabs).performClick();
        ((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        a.onWindowFocusChanged(true);
        a.onWindowFocusChanged(true);

        // Tab 1 is a home tab that was not current when the session was saved; it comes back as a
        // home page with no URL loaded into its WebView.
        Tab home = controller(launch(new Intent())).getTabManager().getTab(1);
        assertTrue(home.isHome());
        assertEquals(null, shadowOf(home.getWebView()).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w320dp-h300dp") // a screen that the home content overflows
    public void backOnAHomePageScrolledIntoItsContentBringsItToTheTop() {
        BrowserApplication.isInitLaunch = false; // an earlier test's fullscreen leaves it on, which opens the tab overview
        BrowserActivity a = launch(new Intent());
        Tab tab = controller(a).getCurrentTab();
        ScrollView page = (ScrollView) find(a.getWindow().getDecorView(), HomeListviewHeader.class).getParent();
        page.scrollTo(0, page.getChildAt(0).getHeight()); // as far as the content goes below the screen
        // Scrolling the home page into its content gives it a sub-page state; back scrolls it to
        // the top and clears that state without showing a toast.
        assertTrue(page.getScrollY() > 0 && tab.hasSubPage());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, page.getScrollY());
        assertFalse(tab.hasSubPage());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets what the WebView reports as hit under the finger, fires its long-click listener and
     * returns the popup's content, whose children are the menu entries in order.
     */
    private static ViewGroup longPress(BrowserActivity a, int type, String extra) {
        BrowserWebView web = controller(a).getCurrentTab().getWebView();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        return (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void longPressMenuCopiesOpensInNewOrBackgroundTabSavesAndShares() throws Exception {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        TabManager tabs = controller(a).getTabManager();
        String link = "http://example.org/next";
        // For a link, entry 2 copies it to the clipboard.
        longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, link).getChildAt(2).performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Entry 1 opens the link in a background tab: the current index stays 0, the new tab at
        // index 1 loads the link, and delayed work gets 2 seconds of looper time.
        longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, link).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, tabs.getCurrentIndex());
        assertEquals("2", tabCount(a));
        assertEquals(link, shadowOf(tabs.getTab(1).getWebView()).getLastLoadedUrl());

        // Entry 0 opens the link in a new tab and switches to it, index 2 of 3.
        longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, link).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, tabs.getCurrentIndex());
        assertEquals("3", tabCount(a));

        // A local server on a free port answers every request with 3 zero bytes, so the saved
        // image can be checked by its size.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(200, 3); x.getResponseBody().write(new byte[3]); x.close(); });
        server.start();
        String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/a.png";
        // Saving needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, image).getChildAt(0).performClick();
        File dir = new File(StoragePaths.imageDir);
        // Polls up to 50 times at 100 ms, about 5 seconds, until a file of at least 3 bytes
        // appears, since the download runs on another thread.
        for (int i = 0; i < 50 && (dir.list() == null || dir.list().length == 0 || dir.listFiles()[0].length() < 3); i++)
            Thread.sleep(100);
        server.stop(0);
        assertEquals(3, dir.listFiles()[0].length());

        // For an image, entry 1 shares it: the started intent wraps the share intent, which
        // carries the image address as its text.
        longPress(a, WebView.HitTestResult.IMAGE_TYPE, image).getChildAt(1).performClick();
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAfterSelectTextEndsTheSelectionThenGoesBack() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        ViewGroup menu = longPress(a, WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/next");
        ShadowLooper.idleMainLooper();
        Views.tap(menu.getChildAt(menu.getChildCount() - 1)); // 选择文字
        BrowserWebView web = controller(a).getCurrentTab().getWebView();
        // The first back only ends the text selection, so the page stays shown; the second back
        // leaves it.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isShown());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(web.isShown());
    }

    @Test
    public void pageTitleSavesHistoryIconPerHostProgressAndNightScript() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        BrowserWebView web = controller(a).getCurrentTab().getWebView();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A received title records the page in history as a type 1 row with its address.
        chrome.onReceivedTitle(web, "One");
        Cursor c = DatabaseManager.getInstance().getDatabase()
                .rawQuery("select url from record where type = 1", null);
        assertTrue(c.moveToFirst());
        assertEquals("http://example.net/one", c.getString(0));

        chrome.onReceivedIcon(web, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // A received icon is saved under the page's host name, here example.net.png in the app's
        // icons directory.
        assertTrue(new File(a.getDir("icons", 0), "example.net.png").exists());

        chrome.onProgressChanged(web, 40);
        assertEquals(40, find(find(a.getWindow().getDecorView(), TitleBar.class), PageProgressView.class).getProgress());
        // With night mode on, a progress update is expected to run a script containing "invert";
        // the finally block restores the static flag so later tests start in day mode.
        BrowserApplication.nightModeEnabled = true;
        try {
            chrome.onProgressChanged(web, 60);
            assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("invert"));
        } finally {
            BrowserApplication.nightModeEnabled = false;
        }
    }

    @Test
    public void findBarSearchesAndClosesBackToBottomBar() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/one"));
        // In this state goForward brings up the find bar; its child 3 is the one whose tap removes
        // the bar and shows the bottom bar again.
        controller(a).goForward();
        WebFindView bar = find(a.getWindow().getDecorView(), WebFindView.class);
        assertTrue(bar.isShown());
        bar.inputEdit.setText("word");
        bar.getChildAt(2).performClick();
        bar.getChildAt(1).performClick();
        bar.getChildAt(3).performClick();
        assertTrue(find(a.getWindow().getDecorView(), WebFindView.class) == null);
        assertTrue(a.findViewById(R.id.bottom_bar).isShown());
    }

    @Test
    public void quickInputRowTypesPiecesAndCopyRowOpensChangedClipboard() {
        ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false); // no launch ad: it would come at a random time and take the taps
        BrowserActivity a = launch(new Intent());
        BrowserPageController ui = (BrowserPageController) controller(a).getUiListener();
        // Three show-and-hide cycles come before the clipboard changes; after it changes, showing
        // the quick input gives exactly one InputQuickView row and a TopCopyView for the copied
        // address.
        for (int i = 0; i < 3; i++) {
            ui.showInputQuickView();
            ui.hideInputQuickView();
        }
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("l", "http://example.org/copied"));
        ui.showInputQuickView();
        ShadowLooper.idleMainLooper();
        int rows = 0;
        ViewGroup quick = a.findViewById(R.id.input_quick_container);
        for (int i = 0; i < quick.getChildCount(); i++) if (quick.getChildAt(i) instanceof InputQuickView) rows++;
        assertEquals(1, rows);
        EditText url = a.findViewById(R.id.main_title_bar);
        url.setText("");
        find(a.getWindow().getDecorView(), InputQuickView.class).getChildAt(0).performClick();
        assertEquals("www.", url.getText().toString());
        Views.tap(find(a.getWindow().getDecorView(), TopCopyView.class));
        assertEquals("http://example.org/copied",
                shadowOf(controller(a).getCurrentTab().getWebView()).getLastLoadedUrl());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void suggestionsShowOverTheRecentListAboveTheQuickRowAndATapLoadsOne() {
        ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        // A visited page titled Wiki is stored as a type 1 record, so typing "wiki" brings it up
        // as a suggestion.
        UrlEntity visited = new UrlEntity();
        visited.setUrl("http://wiki.example.org/");
        visited.setTitle("Wiki");
        visited.setType(1);
        new BookmarkDao(DatabaseManager.getInstance().getDatabase(), org.robolectric.RuntimeEnvironment.getApplication()).insert(visited, false);
        BrowserActivity a = launch(new Intent());
        Views.tap(a.findViewById(R.id.title_bar));
        ((BrowserPageController) controller(a).getUiListener()).showInputQuickView(); // as the keyboard coming up does
        ((EditText) a.findViewById(R.id.main_title_bar)).setText("wiki");
        ShadowLooper.idleMainLooper();
        ViewGroup container = a.findViewById(R.id.input_quick_container);
        View row = ((ViewGroup) find(container, HistoryView.class).getChildAt(0)).getChildAt(0);
        View quick = find(container, InputQuickView.class).getChildAt(0);
        int[] rowAt = new int[2], quickAt = new int[2], containerAt = new int[2];
        row.getLocationInWindow(rowAt);
        quick.getLocationInWindow(quickAt);
        container.getLocationInWindow(containerAt);
        // The quick row's bottom edge lines up with the bottom of the input container.
        assertEquals(containerAt[1] + container.getHeight(), quickAt[1] + quick.getHeight());
        View decor = a.getWindow().getDecorView();
        // Native graphics mode is on for this test, so drawing the decor view gives real pixels to
        // check which view is on top.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(screen));
        assertEquals(0xFFFFFFFF, screen.getPixel(rowAt[0] + 2, rowAt[1] + row.getHeight() / 2)); // the suggestion's own white, on top
        Views.tap(row);
        assertEquals("http://wiki.example.org/", shadowOf(controller(a).getCurrentTab().getWebView()).getLastLoadedUrl());
    }
}
