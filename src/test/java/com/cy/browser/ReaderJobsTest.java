/*
 * Runs the browser's novel reader end to end under Robolectric against chapter pages that a local
 * HttpServer serves for two books. openReader starts BrowserActivity on the first chapter and
 * fires the page-finished callback by hand. It then waits until the tab has read the chapter's
 * text and taps the catalogue bar to open the reader. Tests tap the reader's controls and check
 * its state through private fields read by reflection, the ReadConfig singleton and the novel
 * database. leave() presses back and dismisses any bookmark offer; stop() clears the static flags
 * that later tests would otherwise inherit. The LaidOutWebView shadow gives WebView a real frame
 * so the reader drawn inside it gets a size.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.novel.ReadConfig;
import com.cy.browser.view.NavScreen;
import com.cy.browser.yuedu.page.PageView;
import com.cy.browser.yuedu.page.ReaderController;
import com.cy.browser.yuedu.service.ReadAloudService;
import com.sun.net.httpserver.HttpServer;
import com.tormetra.publiccode.noveltranscode.NovelConfig;
import com.tormetra.publiccode.noveltranscode.ReaderMode;
import com.tormetra.publiccode.noveltranscode.db.DatabaseHelper;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.view.AutoReadDialog;
import com.tormetra.publiccode.view.FictionDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** E1-E9: the novel reader opened from a chapter page served on 127.0.0.1, as BrowserActivity runs it, by taps where its controls show. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderJobsTest.LaidOutWebView.class)
public class ReaderJobsTest {
    /** Robolectric's WebView takes no frame (a device's provider gives it one), so the reader's page inside it would not show. */
    @Implements(WebView.class)
    public static class LaidOutWebView extends ShadowWebView {
        /**
         * The real WebView that this shadow stands beside, needed to call the real View method on
         * it.
         */
        @RealObject WebView real;

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // The call goes through the reflector to View.setFrame itself rather than the shadow.
            // The WebView therefore takes its bounds, and the reader's page inside it reaches a
            // non-zero height, which the tests assert.
            return Reflector.reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }
    }

    @ForType(View.class)
    interface ViewFrame {
        @Direct
        boolean setFrame(int left, int top, int right, int bottom);
    }

    /**
     * One server per test, started in openReader on a free port and stopped in stop().
     */
    private HttpServer server;
    /**
     * It ends in /book/ and is also the key the first book is bookmarked under. Chapters append
     * 1.html. The second book and the news page come from replacing /book/ with /book2/ or
     * /news.html.
     */
    private String base;
    private BrowserActivity a;
    /**
     * The fragment that hosts the reader, its controller and its own catalogue WebView; it is
     * shared by all tabs.
     */
    private WebFragment reader;
    /**
     * The first tab, holding the first book; page() always reads this tab's page view.
     */
    private Tab tab;

    @Before
    public void openReader() throws Exception {
        BrowserApplication.isInitLaunch = false; // as the program starts (other tests leave it set)
        // a first launch, counted in this test's preferences (the static instance kept the last test's): at other
        // counts the default-browser bar of every third launch covers the reader's menu
        ReflectionHelpers.setStaticField(com.cy.browser.prefs.AppPreferences.class, "instance", null);
        com.cy.browser.prefs.AppPreferences.getInstance().incrementRunNumber();
        // Port 0 lets the system choose a free port, which getAddress then reports for building
        // base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/book/";
        server.createContext("/", ex -> { // two books, /book/ and /book2/, of chapter pages; any other page is no chapter
            String path = ex.getRequestURI().getPath();
            // /book2/ also starts with /book, so it is tested first. Any path not under /book,
            // such as /news.html, gets a page with no #content block and no next or catalogue
            // link.
            String text = path.startsWith("/book2/") ? "<p>大雪封山，她独自守着灯塔。</p>" : "<p>天色已晚，他推门走进客栈。</p>";
            // The paragraph is repeated 100 times so a chapter fills several pages, which the
            // page-turning tests need to reach positions 2 and 3.
            byte[] body = (!path.startsWith("/book") ? "<h1>新闻</h1><p>今天晴。</p>" : "<h1>第一章</h1><div id=\"content\">" + text.repeat(100)
                    + "</div><a href=\"2.html\">下一章</a><a href=\"./\">目录</a>").getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 body, not the character count, since each
            // Chinese character takes three bytes.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        com.cy.browser.utils.ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false); // no launch ad: it would come at a random time and take the taps
        a = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", base + "1.html")).setup().get();
        ShadowLooper.idleMainLooper();
        // The controller is private, so it is read by reflection to reach the current tab and the
        // shared fragment.
        Controller c = ReflectionHelpers.getField(a, "controller");
        tab = c.getCurrentTab();
        reader = c.getWebFragment();
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand
        // before the reader can be opened.
        finish(tab, base + "1.html");
        idle(10000); // the page load's timers run out
        openFromBar();
    }

    /** The page has loaded in the tab; its text is then read in the background (a chapter's until the tab holds it). */
    private void finish(Tab in, String url) throws InterruptedException {
        // The tab's current fiction object is kept so the loop below can tell when a new one
        // replaces it.
        Object before = in.getFiction();
        shadowOf(in.webView).getWebViewClient().onPageFinished(in.webView, url);
        // A chapter page may take up to 1500 rounds of 20 ms, about 30 s of real time, to be read
        // off the main thread. Any other page yields no new fiction, so it gets only 25 rounds
        // before moving on.
        for (int i = 0; i < (url.contains("/book") ? 1500 : 25) && in.getFiction() == before; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Then half a second of looper time runs what the read posted.
        idle(500);
    }

    /** Loads the address in the current tab through the address bar, as a user types it. */
    private Tab type(String url) throws InterruptedException {
        android.widget.EditText edit = a.findViewById(R.id.main_title_bar);
        edit.setText(url);
        // Enter on the address bar is what submits the typed address.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        // The current tab is read after Enter, so it is the tab the address went into.
        Tab in = ((Controller) ReflectionHelpers.getField(a, "controller")).getCurrentTab();
        finish(in, url);
        return in;
    }

    /** Opens the tab overview from the bottom bar (or from the reader's 标签) and chooses the row, or + for -1. */
    private void choose(int label, int row) {
        tap(label);
        NavScreen nav = Views.find(a.getWindow().getDecorView(), NavScreen.class);
        // Child 1 of the overview is the + button. Otherwise the row is taken from the first
        // child's first child, the list of tabs in the order they were opened: row 0 is the first
        // tab.
        Views.tap(row < 0 ? nav.getChildAt(1) : ((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildAt(row));
        idle(1000);
    }

    private boolean barShown() {
        // isShown needs the bar and every ancestor visible, so a bar inside a hidden container
        // counts as not shown.
        return a.findViewById(R.id.ll_catalogue_bar).isShown();
    }

    /** A tap on the 阅读 › bar opens the reader on the tab's chapter. */
    private void openFromBar() {
        // The bar works only after finish() has let the tab read a chapter; before that, the
        // reader has nothing to open.
        Views.tap(a.findViewById(R.id.ll_catalogue_bar));
        idle(500);
    }

    /** The reader's 目录: the address that its catalogue loads. */
    private String openCatalogue() {
        tap(R.id.tv_catalog);
        idle(1000);
        // The catalogue loads in the fragment's own WebView, apart from the tab's. Its last loaded
        // URL tells which book the catalogue belongs to.
        return shadowOf((WebView) ReflectionHelpers.getField(reader, "webView")).getLastLoadedUrl();
    }

    @After
    public void stop() {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        server.stop(0);
        // Read-aloud may have started in a test and must not run on into the next one.
        ReadAloudService.stop(a);
        // These static flags outlive the activity, so each is reset to start the next test outside
        // the reader, in day mode.
        NovelConfig.novelShown = NovelConfig.isReading = ReaderMode.enabled = BrowserApplication.nightModeEnabled = false;
    }

    private PageView page() {
        // This is the first tab's page view; a second tab's is reached through that Tab object.
        return tab.getPageView();
    }

    private ReaderController pages() {
        // The controller belongs to the shared fragment and follows whichever tab's reader is
        // shown, so after a tab switch it reports that tab's page.
        return ReflectionHelpers.getField(reader, "readerController");
    }

    private void tap(int id) {
        Views.tap(a.findViewById(id));
    }

    private void idle(int ms) {
        // idleFor moves the looper's fake clock forward and runs the tasks that fall due; no real
        // time passes, unlike the sleeping loops used for background reads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The reader opens on the chapter's first page with its menu showing. Tapping the page hides
     * the menu, and a second tap shows it again.
     */
    @Test
    public void novelPageOpensTheReaderAndATapTogglesItsMenu() {
        assertTrue(a.findViewById(R.id.rl_read_novel).isShown());
        assertEquals("第一章", tab.getFiction().getTitle());
        assertTrue(pages().getPageText().startsWith("天色已晚"));
        assertTrue(page().isShown() && page().getHeight() > 0);
        assertTrue(a.findViewById(R.id.ll_read_menu).isShown()); // opened with its menu, which stays after the show animation
        Views.tap(page());
        idle(500);
        assertFalse(reader.isMenuShown);
        assertFalse(a.findViewById(R.id.ll_read_menu).isShown());
        Views.tap(page());
        idle(500);
        assertTrue(reader.isMenuShown);
        assertTrue(a.findViewById(R.id.rl_novel_read_menu).isShown() && a.findViewById(R.id.ll_read_menu).isShown());
    }

    @Test
    public void settingsChangeFontSpacingBackgroundPageModeAndNightMode() {
        // The size is read first because ReadConfig is a singleton whose value can carry over.
        // Each tap on the add button is expected to raise it by 2.
        int size = ReadConfig.getInstance().getFontSize();
        tap(R.id.ll_setting);
        assertTrue(a.findViewById(R.id.rl_bottom_setting).isShown());
        tap(R.id.iv_setting_add);
        assertEquals(size + 2, ReadConfig.getInstance().getFontSize());
        assertEquals(String.valueOf(size + 2), ((TextView) a.findViewById(R.id.tv_setting_font_size)).getText().toString());
        tap(R.id.ll_spacing_big);
        assertEquals(1.8f, ReadConfig.getInstance().getLineSpacing(), 0.001f);
        java.util.Set<Integer> colours = new java.util.HashSet<>();
        // Each background tile is tapped in turn and the page's ColorDrawable colour is collected
        // in a set, so a repeat colour would leave fewer than four.
        for (int bg : new int[] {R.id.fl_bg_normal, R.id.fl_bg_color, R.id.fl_bg_paper, R.id.fl_bg_night}) {
            tap(bg);
            colours.add(((ColorDrawable) page().getBackground()).getColor());
        }
        assertEquals(4, colours.size()); // each background its own colour, the last ("night") a dark page
        int night = ((ColorDrawable) page().getBackground()).getColor();
        // The night page's red, green and blue must sum to under 200 out of 765.
        assertTrue(Color.red(night) + Color.green(night) + Color.blue(night) < 200);
        assertTrue(a.findViewById(R.id.iv_bg_selected3).isShown());
        tap(R.id.tv_page_mode2);
        // The page-mode buttons set the index directly: tv_page_mode2 gives 2.
        assertEquals(2, ReadConfig.getInstance().getPageModeIndex());
        tap(R.id.ll_night_mode);
        assertTrue(BrowserApplication.nightModeEnabled);
        assertEquals("夜间", ((TextView) a.findViewById(R.id.tv_night_mode)).getText().toString());
    }

    @Test
    public void catalogueListsSortsAndJumpsToAChapter() throws Exception {
        tap(R.id.tv_catalog);
        idle(1000);
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888))); // a frame moves the drawer
        assertTrue(a.findViewById(R.id.rl_catalogue).isShown());
        WebView catalogue = ReflectionHelpers.getField(reader, "webView");
        assertEquals(base, shadowOf(catalogue).getLastLoadedUrl());
        // The catalogue page's script calls the app through the toApp interface. The test calls
        // setMenuInfo on that object by reflection, as the script would.
        Object page = shadowOf(catalogue).getJavascriptInterface("toApp");
        java.lang.reflect.Method answer = page.getClass().getMethod("setMenuInfo", String.class);
        answer.setAccessible(true);
        // titles come encoded, as the catalogue script's encodeURIComponent gives them
        answer.invoke(page, "{\"chapter\":[{\"title\":\"%E7%AC%AC%E4%B8%80%E7%AB%A0\",\"link\":\"" + base
                + "1.html\"},{\"title\":\"%E7%AC%AC%E4%BA%8C%E7%AB%A0\",\"link\":\"" + base + "2.html\"}],\"next\":\"\",\"select\":[]}");
        idle(100);
        RecyclerView list = a.findViewById(R.id.rv_chapter);
        // The first row must read 第一章, so the list shows the titles decoded.
        assertEquals("第一章", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // The sort control reverses the order, so the second chapter moves to position 0.
        tap(R.id.ll_chapter_sort);
        idle(100);
        assertEquals("第二章", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        Views.tap(list.findViewHolderForAdapterPosition(0).itemView);
        // Tapping a chapter loads its link in the tab's WebView, not in the catalogue's.
        assertEquals(base + "2.html", shadowOf(tab.webView).getLastLoadedUrl());
    }

    @Test
    public void bookmarkAddsTheNovelThenOpensTheBookmarks() {
        // The first tap bookmarks the novel under its book address (base), not the chapter's. Once
        // bookmarked, the same control changes its label and opens the bookmark screen on its
        // second tab position.
        tap(R.id.ll_add_book_mark);
        NovelDao novels = new NovelDao(DatabaseHelper.getInstance(a).getDatabase(), a);
        assertTrue(novels.isBookmarked(base));
        assertEquals("书签", ((TextView) a.findViewById(R.id.tv_add_book_mark)).getText().toString());
        tap(R.id.ll_add_book_mark);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookmarkHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", 0));
    }

    @Test
    public void autoReadTurnsPagesAtFiveSpeeds() {
        tap(R.id.ll_setting);
        tap(R.id.tv_page_mode3); // auto-read goes with the page mode without animation
        tap(R.id.tv_auto_read);
        AutoReadDialog dialog = (AutoReadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar seek = dialog.findViewById(R.id.seek_auto_read);
        int[] intervals = new int[5];
        for (int level = 0; level < 5; level++) {
            // Progress values 0, 25, 50, 75 and 90 are expected to give intervals of 900, 700,
            // 500, 300 and 200 ms.
            seek.setProgress(new int[] {0, 25, 50, 75, 90}[level]);
            // setProgress does not call onStopTrackingTouch, which fires only on touch, so it is
            // called by hand to make the reader apply each level.
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            intervals[level] = ReflectionHelpers.getField(reader, "autoReadIntervalMs");
        }
        assertEquals("[900, 700, 500, 300, 200]", java.util.Arrays.toString(intervals));
        // Cancelling leaves the last level, 200 ms. Each round below advances 250 ms, more than
        // one interval, for up to 50 rounds, until the page has moved past position 0.
        dialog.cancel();
        for (int i = 0; i < 50 && pages().getCurPagePos() == 0; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(pages().getCurPagePos() > 0);
    }

    @Test
    public void readAloudPlaysPausesChangesSpeedAndStops() {
        tap(R.id.tv_read_aloud);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Robolectric's TextToSpeech never initialises by itself, so success is reported by hand;
        // only then is the page's text spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle(100);
        assertEquals(pages().getPageText(), tts.getLastSpokenText());
        assertTrue(ReadAloudService.isPlaying);
        RecyclerView speeds = a.findViewById(R.id.rv_speed);
        // The speed row at position 3 sets speed 30 and leaves playback running.
        Views.tap(speeds.findViewHolderForAdapterPosition(3).itemView);
        assertEquals(30, ReadConfig.getInstance().getSpeed());
        assertTrue(ReadAloudService.isPlaying);
        // iv_auto_play only pauses the playback; iv_pause then stops the service itself.
        tap(R.id.iv_auto_play);
        assertFalse(ReadAloudService.isPlaying);
        tap(R.id.iv_pause);
        assertFalse(ReadAloudService.isRunning);
    }

    @Test
    public void leavingTheReaderOffersToBookmarkTheNovel() {
        // Back while reading offers, in a FictionDialog, to bookmark the novel. It is picked out
        // by type among all shown dialogs, and confirming it stores the bookmark under base.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        FictionDialog offer = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FictionDialog) offer = (FictionDialog) d;
        }
        assertTrue(offer.isShowing());
        Views.tap(offer.findViewById(R.id.confirm_btn));
        assertTrue(new NovelDao(DatabaseHelper.getInstance(a).getDatabase(), a).isBookmarked(base));
    }

    private void leave() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        // The shown dialogs are copied before iterating, since tapping cancel can change that
        // list. Cancelling declines the bookmark so the reader simply closes.
        for (android.app.Dialog d : new java.util.ArrayList<>(ShadowDialog.getShownDialogs())) {
            if (d instanceof FictionDialog && d.isShowing()) Views.tap(d.findViewById(R.id.cancel_btn));
        }
        idle(500);
    }

    private boolean volume(int key) {
        // The return value tells whether the activity consumed the key: true when the reader
        // turned a page, false when the system keeps the key for volume.
        boolean used = a.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
        ShadowLooper.idleMainLooper();
        return used;
    }

    @Test
    public void theBarsGoWhileReadingAndComeBackOnLeaving() {
        // While reading, the top bar is moved up out of the window rather than hidden. Its bottom
        // edge at or above 0 shows this, and the reader's page then fills page_container.
        View title = a.findViewById(R.id.topbar), bottom = a.findViewById(R.id.bottom_bar);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(at[1] + title.getHeight() <= 0);
        assertFalse(bottom.isShown());
        assertEquals(a.findViewById(R.id.page_container).getHeight(), page().getHeight()); // the reader takes the whole screen
        leave();
        assertFalse(a.findViewById(R.id.rl_read_novel).isShown());
        title.getLocationInWindow(at);
        assertTrue(title.isShown() && at[1] >= 0);
        assertTrue(bottom.isShown());
        bottom.getLocationInWindow(at);
        // After leaving, the bottom bar's lower edge must meet the bottom of page_container, so it
        // is back in its place.
        assertEquals(a.findViewById(R.id.page_container).getHeight(), at[1] + bottom.getHeight());
    }

    @Test
    public void labelOpensTheTabOverviewAndTheReadingTabComesBackAtItsPage() {
        // Two presses turn from page 0 to page 2; the page's text is then kept to compare after
        // switching tabs.
        volume(KeyEvent.KEYCODE_VOLUME_DOWN);
        volume(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(2, pages().getCurPagePos());
        String text = pages().getPageText();
        // tv_normal is the reader's tab-label button, which opens the tab overview as the bottom
        // bar's tabs button does.
        tap(R.id.tv_normal);
        NavScreen nav = Views.find(a.getWindow().getDecorView(), NavScreen.class);
        assertTrue(nav.isShown());
        Views.tap(nav.getChildAt(1)); // + : a new tab, on its home page
        idle(1000);
        Controller c = ReflectionHelpers.getField(a, "controller");
        assertEquals(2, c.getTabManager().getCount());
        assertFalse(a.findViewById(R.id.rl_read_novel).isShown());
        assertTrue(a.findViewById(R.id.bottom_bar).isShown());
        tap(R.id.bottom_tabs);
        nav = Views.find(a.getWindow().getDecorView(), NavScreen.class);
        // The reading tab is row 0, the first tab opened.
        Views.tap(((ViewGroup) ((ViewGroup) nav.getChildAt(0)).getChildAt(0)).getChildAt(0)); // the reading tab
        idle(1000);
        assertTrue(a.findViewById(R.id.rl_read_novel).isShown());
        assertFalse(a.findViewById(R.id.bottom_bar).isShown());
        // Coming back restores the reader at page 2 with the same text, not at the chapter's
        // start.
        assertEquals(2, pages().getCurPagePos());
        assertEquals(text, pages().getPageText());
        assertTrue(page().isShown());
    }

    @Test
    public void volumeKeysTurnTheReadersPagesAndOutsideItDoAsBefore() {
        // Down and up are consumed while reading: 0 to 1 to 2, then back to 1.
        assertTrue(volume(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(volume(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, pages().getCurPagePos());
        assertTrue(volume(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, pages().getCurPagePos());
        leave();
        assertFalse(volume(KeyEvent.KEYCODE_VOLUME_DOWN)); // the system's volume, as before
        assertFalse(volume(KeyEvent.KEYCODE_VOLUME_UP));
    }

    @Test
    public void twoBooksInTwoTabsEachKeepTheirOwnReader() throws Exception {
        volume(KeyEvent.KEYCODE_VOLUME_DOWN);
        volume(KeyEvent.KEYCODE_VOLUME_DOWN);
        String text = pages().getPageText();
        choose(R.id.tv_normal, -1);
        // type waits for the second book's text before its bar is tapped.
        Tab second = type(base.replace("/book/", "/book2/") + "1.html");
        openFromBar();
        assertTrue(pages().getPageText().startsWith("大雪封山"));
        choose(R.id.tv_normal, 0);
        assertTrue(page().isShown());
        assertEquals(text, pages().getPageText());
        volume(KeyEvent.KEYCODE_VOLUME_DOWN); // the page on screen turns, and the reader with it
        assertEquals(3, pages().getCurPagePos());
        // The catalogue follows the shown tab's book, not the last book opened.
        assertEquals(base, openCatalogue());
        leave();
        assertEquals(0, tab.webView.getChildCount()); // nothing of the reader stays over the page
        choose(R.id.bottom_tabs, 1);
        assertTrue(second.getPageView().isShown());
        assertTrue(pages().getPageText().startsWith("大雪封山"));
    }

    @Test
    public void aChapterThatAHiddenTabReadsLeavesTheShownReaderAlone() throws Exception {
        choose(R.id.tv_normal, -1);
        type(base.replace("/book/", "/book2/") + "1.html");
        openFromBar();
        choose(R.id.tv_normal, 0);
        leave(); // the first book's page reloads, slowly
        choose(R.id.bottom_tabs, 1); // the second book's reader
        finish(tab, base + "1.html"); // the first tab's page is read while hidden
        assertTrue(pages().getPageText().startsWith("大雪封山"));
        // The catalogue stays on the second book even after the hidden tab's read.
        assertEquals(base.replace("/book/", "/book2/"), openCatalogue());
        leave();
        choose(R.id.bottom_tabs, 0); // the first tab comes back on its own chapter
        openFromBar();
        assertTrue(page().isShown() && pages().getPageText().startsWith("天色已晚"));
    }

    @Test
    public void rightAfterLeavingTheBarOpensTheSameChapter() {
        leave(); // its reload is not read yet, or can't be
        openFromBar();
        // The reader reopens on the first chapter, and the bookmark and catalogue still use the
        // book address base.
        assertTrue(page().isShown() && pages().getPageText().startsWith("天色已晚"));
        tap(R.id.ll_add_book_mark);
        assertTrue(new NovelDao(DatabaseHelper.getInstance(a).getDatabase(), a).isBookmarked(base));
        assertEquals(base, openCatalogue());
    }

    @Test
    public void theCatalogueBarShowsOnlyOnAChapterPage() throws Exception {
        // The bar must follow each tab's own page. It shows after the chapter's reload, not on a
        // new home tab or on the news page, again on the chapter tab, and never after going home.
        leave();
        finish(tab, base + "1.html"); // the page reloads
        assertTrue(barShown());
        choose(R.id.bottom_tabs, -1); // a new home tab
        assertFalse(barShown());
        // The replace turns base into the news.html address, which is outside /book, so the server
        // answers with a plain page and finish waits only briefly.
        type(base.replace("/book/", "/news.html"));
        assertFalse(barShown());
        choose(R.id.bottom_tabs, 0); // the chapter tab, not reading
        assertTrue(barShown());
        openFromBar();
        assertTrue(page().isShown() && pages().getPageText().startsWith("天色已晚"));
        leave();
        tap(R.id.bottom_home);
        assertFalse(barShown());
        // Row 1 is the tab typed to the news page, so its bar stays hidden.
        choose(R.id.bottom_tabs, 1); // the plain page's tab
        assertFalse(barShown());
    }
}
