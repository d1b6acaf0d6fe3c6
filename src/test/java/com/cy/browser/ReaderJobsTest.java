package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.fragment.WebFragment;
import com.cy.browser.novel.ReadConfig;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** E1-E7: the novel reader opened from a chapter page served on 127.0.0.1, as BrowserActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest {
    private HttpServer server;
    private String base;
    private BrowserActivity a;
    private WebFragment reader;
    private Tab tab;

    @Before
    public void openReader() throws Exception {
        BrowserApplication.isInitLaunch = false; // as the program starts (other tests leave it set)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/book/";
        server.createContext("/book/", ex -> {
            byte[] body = ("<h1>第一章</h1><div id=\"content\">" + "<p>天色已晚，他推门走进客栈。</p>".repeat(100)
                    + "</div><a href=\"2.html\">下一章</a><a href=\"./\">目录</a>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(body); }
        });
        server.start();
        a = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", base + "1.html")).setup().get();
        ShadowLooper.idleMainLooper();
        Controller c = ReflectionHelpers.getField(a, "controller");
        tab = c.getCurrentTab();
        reader = c.getWebFragment();
        shadowOf(tab.webView).getWebViewClient().onPageFinished(tab.webView, base + "1.html");
        for (int i = 0; i < 1500 && tab.getFiction() == null; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        a.findViewById(R.id.ll_catalogue_bar).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void stop() {
        server.stop(0);
        ReadAloudService.stop(a);
        NovelConfig.novelShown = NovelConfig.isReading = ReaderMode.enabled = BrowserApplication.nightModeEnabled = false;
    }

    private PageView page() {
        return tab.getPageView();
    }

    private ReaderController pages() {
        return ReflectionHelpers.getField(reader, "readerController");
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void novelPageOpensTheReaderAndATapTogglesItsMenu() {
        assertTrue(a.findViewById(R.id.rl_read_novel).isShown());
        assertEquals("第一章", tab.getFiction().getTitle());
        assertTrue(pages().getPageText().startsWith("天色已晚"));
        assertFalse(reader.isMenuShown);
        long t = SystemClock.uptimeMillis();
        page().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, page().getWidth() / 2f, 10, 0));
        assertTrue(reader.isMenuShown);
        page().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, page().getWidth() / 2f, 10, 0));
        assertFalse(reader.isMenuShown);
    }

    @Test
    public void settingsChangeFontSpacingBackgroundPageModeAndNightMode() {
        int size = ReadConfig.getInstance().getFontSize();
        click(R.id.ll_setting);
        assertTrue(a.findViewById(R.id.rl_bottom_setting).isShown());
        click(R.id.iv_setting_add);
        assertEquals(size + 2, ReadConfig.getInstance().getFontSize());
        assertEquals(String.valueOf(size + 2), ((TextView) a.findViewById(R.id.tv_setting_font_size)).getText().toString());
        click(R.id.ll_spacing_big);
        assertEquals(1.8f, ReadConfig.getInstance().getLineSpacing(), 0.001f);
        click(R.id.fl_bg_paper);
        assertEquals(3, ReadConfig.getInstance().getBgIndex());
        click(R.id.tv_page_mode2);
        assertEquals(2, ReadConfig.getInstance().getPageModeIndex());
        click(R.id.ll_night_mode);
        assertTrue(BrowserApplication.nightModeEnabled);
        assertEquals("夜间", ((TextView) a.findViewById(R.id.tv_night_mode)).getText().toString());
    }

    @Test
    public void catalogueListsSortsAndJumpsToAChapter() throws Exception {
        click(R.id.tv_catalog);
        WebView catalogue = ReflectionHelpers.getField(reader, "webView");
        assertEquals(base, shadowOf(catalogue).getLastLoadedUrl());
        Object page = shadowOf(catalogue).getJavascriptInterface("toApp");
        java.lang.reflect.Method answer = page.getClass().getMethod("setMenuInfo", String.class);
        answer.setAccessible(true);
        answer.invoke(page, "{\"chapter\":[{\"title\":\"第一章\",\"link\":\"" + base
                + "1.html\"},{\"title\":\"第二章\",\"link\":\"" + base + "2.html\"}],\"next\":\"\",\"select\":[]}");
        ShadowLooper.idleMainLooper();
        RecyclerView list = a.findViewById(R.id.rv_chapter);
        assertEquals(2, ((com.tormetra.publiccode.adapter.CatalogueAdapter) list.getAdapter()).getChapters().size());
        click(R.id.ll_chapter_sort);
        assertEquals(base + "2.html", ((com.tormetra.publiccode.adapter.CatalogueAdapter) list.getAdapter()).getChapters().get(0).getLink());

        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(base + "2.html", shadowOf(tab.webView).getLastLoadedUrl());
    }

    @Test
    public void bookmarkAddsTheNovelThenOpensTheBookmarks() {
        click(R.id.ll_add_book_mark);
        NovelDao novels = new NovelDao(DatabaseHelper.getInstance(a).getDatabase(), a);
        assertTrue(novels.isBookmarked(base));
        assertEquals("书签", ((TextView) a.findViewById(R.id.tv_add_book_mark)).getText().toString());
        click(R.id.ll_add_book_mark);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BookmarkHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("position", 0));
    }

    @Test
    public void autoReadTurnsPagesAtFiveSpeeds() {
        click(R.id.tv_auto_read);
        AutoReadDialog dialog = (AutoReadDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SeekBar seek = dialog.findViewById(R.id.seek_auto_read);
        int[] intervals = new int[5];
        for (int level = 0; level < 5; level++) {
            seek.setProgress(new int[] {0, 25, 50, 75, 90}[level]);
            shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
            intervals[level] = ReflectionHelpers.getField(reader, "autoReadIntervalMs");
        }
        assertEquals("[900, 700, 500, 300, 200]", java.util.Arrays.toString(intervals));
        dialog.cancel();
        for (int i = 0; i < 50 && pages().getCurPagePos() == 0; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertTrue(pages().getCurPagePos() > 0);
    }

    @Test
    public void readAloudPlaysPausesChangesSpeedAndStops() {
        click(R.id.tv_read_aloud);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowLooper.idleMainLooper();
        assertEquals(pages().getPageText(), tts.getLastSpokenText());
        assertTrue(ReadAloudService.isPlaying);
        click(R.id.iv_auto_play);
        assertFalse(ReadAloudService.isPlaying);
        RecyclerView speeds = a.findViewById(R.id.rv_speed);
        speeds.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        speeds.layout(0, 0, 1000, 200);
        speeds.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(30, ReadConfig.getInstance().getSpeed());
        assertTrue(ReadAloudService.isPlaying);
        click(R.id.iv_pause);
        assertFalse(ReadAloudService.isRunning);
    }

    @Test
    public void leavingTheReaderOffersToBookmarkTheNovel() {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        FictionDialog offer = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof FictionDialog) offer = (FictionDialog) d;
        }
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.confirm_btn).performClick();
        assertTrue(new NovelDao(DatabaseHelper.getInstance(a).getDatabase(), a).isBookmarked(base));
    }
}
