/*
 * Robolectric tests of BrowserUtils that each drive one feature through the real application. They
 * cover telling typed addresses from words, choosing screen orientation from a setting code and a
 * player preference, moving legacy download, video and novel rows into the current databases, and
 * offering an update by comparing the version name with a stored start version. The last test
 * serves site presets and a zipped hot update from a local HTTP server and waits for the
 * background work to land. Tests share nothing but the application context and static singletons.
 */
package com.cy.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;

import com.cy.browser.database.DatabaseManager;
import com.media.cache.model.VideoTaskItem;
import com.sun.net.httpserver.HttpServer;
import com.tc.lib.entity.FileDownloadedEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import common.downloader.base.config.AppInfoProvider;
import common.downloader.base.config.ConfigManager;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

@RunWith(RobolectricTestRunner.class)
public class BrowserUtilsTest {
    /**
     * JUnit makes a new instance for each test method, so this initializer fetches the application
     * Robolectric set up for that test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addressBarTellsAddressesFromWords() {
        // Accepted forms are a bare host, a full https URL with a path and query, and an IPv4
        // address with a port.
        assertTrue(BrowserUtils.isValidAddress("www.baidu.com", 0));
        assertTrue(BrowserUtils.isValidAddress("https://m.sohu.com/a?b=1", 0));
        assertTrue(BrowserUtils.isValidAddress("192.168.1.1:8080", 0));
        // Expected to count as words: a host with non-ASCII letters, text with a space, a port
        // above 65535 and a bare number pair with no top-level domain.
        assertFalse(BrowserUtils.isValidAddress("天气.com", 0));
        assertFalse(BrowserUtils.isValidAddress("hello world", 0));
        assertFalse(BrowserUtils.isValidAddress("a.com:99999", 0));
        assertFalse(BrowserUtils.isValidAddress("1.2", 0));
    }

    @Test
    public void orientationFollowsSettingUnlessPlayerKeepsPortrait() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserUtils.setScreenOrientation(activity, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        BrowserUtils.setScreenOrientation(activity, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_USER, activity.getRequestedOrientation());
        // With this player preference on, the same setting 2 that gave landscape is expected to
        // yield portrait.
        ConfigPrefs.setMyVideoPlayerNoStory(activity, true);
        BrowserUtils.setScreenOrientation(activity, 2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void mergeLegacyDataMovesDownloadsVideosAndNovelsToTheNewPlace() {
        // Configures the downloader's singleton with the default package name before any of its
        // databases are opened below.
        ConfigManager.getInstance().setAppInfoProvider(new AppInfoProvider() {
            public String getPackageName() { return StoragePaths.DEFAULT_PACKAGE_NAME; }
            public String getCustomPath() { return null; }
            public String getDownloadPath() { return ""; }
        });
        // Seeds the legacy stores with one downloaded file, one video task and one novel URL, each
        // checked after the merge.
        DownloadDao old = new DownloadDao(DatabaseHelper.getInstance(context).getDatabase(), context);
        FileDownloadedEntity file = new FileDownloadedEntity();
        file.setFilename("a.apk");
        old.insertDownloadedFiles(Collections.singletonList(file));
        old.insertVideoTasks(Collections.singletonList(new VideoTaskItem("http://v.example/a.m3u8")));
        UrlEntity novel = new UrlEntity();
        novel.setUrl("http://book.example/1/");
        novelDao().insertUrlEntities(Collections.singletonList(novel));

        BrowserUtils.loadDatabaseCaches(context);
        // The novel helper's static path is switched after the legacy row was written and before
        // the merge, so the merge has a separate target.
        com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.dbPath = "novel_new.db";
        BrowserUtils.initDownloadConfig(context);
        BrowserUtils.mergeLegacyData(context);

        DownloadDao moved = new DownloadDao(DatabaseHelper.getInstance(context).getDatabase(), context);
        assertEquals("a.apk", moved.getDownloadedFiles().get(0).getFilename());
        assertEquals(1, moved.getVideoTasks().size());
        // The single moved video task must not be reported as unfinished.
        assertTrue(moved.getUnfinishedVideoTasks().isEmpty());
        assertEquals("http://book.example/1/", novelDao().getUrlEntities().get(0).getUrl());
    }

    @Test
    public void updateIsOfferedWhileTheVersionNameIsBelowTheStartVersion() {
        android.content.SharedPreferences start = context.getSharedPreferences("downloader_config", 0);
        // The start version 9.9.9 is above the app's version name, so an update is expected; 0.9.9
        // is below it, so none is.
        start.edit().putInt("startflag", 1).putString("startversion", "9.9.9").commit();
        assertTrue(BrowserUtils.isUpdateAvailable(context));
        start.edit().putString("startversion", "0.9.9").commit();
        assertFalse(BrowserUtils.isUpdateAvailable(context));
    }

    /**
     * Builds a DAO over whatever database the novel helper hands out for this context; it is used
     * both before and after the path switch.
     */
    private NovelDao novelDao() {
        return new NovelDao(com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.getInstance(context).getDatabase(), context);
    }

    @Test
    public void serverPresetsAndHotUpdateAreTakenIn() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The site list pairs the title and url arrays by index and carries the md5 the test later
        // expects to find stored.
        serve(server, "/AppSettings.ashx", "{\"title\":[\"站\"],\"url\":[\"http://site.example/\"],\"md5\":\"m1\"}".getBytes(StandardCharsets.UTF_8));
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The hot-update descriptor points back to this same server's zip, so both requests stay
        // local.
        serve(server, "/websites/AppSettings.ashx", ("{\"url\":\"" + base + "/hwz.zip\",\"timestamp\":42}").getBytes(StandardCharsets.UTF_8));
        // Builds the update archive in memory with a single page.html entry, which is expected in
        // the files directory afterwards.
        java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("page.html"));
            out.write("<p>new</p>".getBytes(StandardCharsets.UTF_8));
        }
        serve(server, "/hwz.zip", zip.toByteArray());
        server.start();
        // Points the configured domain at the local server; it must be written before the sync
        // calls below read it.
        context.getSharedPreferences("config", 0).edit().putString("validdomain", base).commit();
        // AppPreferences keeps the prefs of the first Application a test run made: start it anew.
        java.lang.reflect.Field instance = com.cy.browser.prefs.AppPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        // Both calls return before their work is done, so the loop below waits for the results.
        BrowserUtils.syncAppSettings(context);
        BrowserUtils.downloadAndUnzipUpdate(context);
        // Polls for up to 400 rounds of 50 ms, about 20 seconds, and stops once the md5 is stored
        // and updatetime is non-zero. Each round idles the main looper so callbacks posted there
        // can run.
        for (int i = 0; i < 400 && (ConfigPrefs.getSiteListMd5(context).isEmpty()
                || context.getSharedPreferences("config", 0).getLong("updatetime", 0) == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals("m1", ConfigPrefs.getSiteListMd5(context));
        // The served URL is expected to be the last row of the sug table, after any rows already
        // there.
        try (Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery("SELECT url FROM sug", null)) {
            assertTrue(c.moveToLast());
            assertEquals("http://site.example/", c.getString(0));
        }
        assertTrue(new File(context.getFilesDir(), "page.html").exists());
    }

    /**
     * Each path answers 200 with the body's exact length. Closing the response stream ends the
     * exchange.
     */
    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
