/*
 * Robolectric tests, with native graphics, for three page features: reading QR codes from
 * long-pressed images, the in-page video player that a video request brings up, and the ad-block
 * filter with its counter and dialog. Each test launches BrowserActivity on a url with the launch
 * ad off and reaches the controller by reflection. It drives the WebView's shadow in two ways: a
 * faked hit test plus the long-click listener for the image menu, and shouldInterceptRequest on
 * the WebViewClient for resource requests. QR images come from a local HttpServer started inside
 * the test and stopped after it. waitFor polls until background results arrive.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.TextView;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.webViewVideo.MyJzvdStd;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** B11/B13 QR codes of pressed images, B14 in-page video player, B15 ad-block counter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFeaturesJobsTest {
    /**
     * Local image server; null in tests that serve no images, which stop() then skips.
     */
    private HttpServer server;

    @After
    public void stop() {
        // stop(0) closes at once, without waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /** Launches on the page, with no launch ad: it would come at a random time and take the taps. */
    private static BrowserActivity launch(String url) {
        ConfigPrefs.setShowAd(RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, new Intent().putExtra("url", url)).setup().get();
        // Runs six seconds of looper time so delayed launch work is done before the test acts.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        return a;
    }

    private static Controller controller(BrowserActivity a) {
        // The controller is a private field, so it is read by reflection.
        return ReflectionHelpers.getField(a, "controller");
    }

    private static BrowserWebView web(BrowserActivity a) {
        // Read fresh on each call, so it follows the tab that is current at that moment.
        return controller(a).getCurrentTab().getWebView();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart (about 5 s). Each round runs main-looper tasks so
        // that results posted from background threads are delivered. The assert fails if the
        // condition is still false at the end.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves a PNG of the QR code of each path's text (after the slash), or a blank picture for "/blank". */
    private String serveQrImages() throws Exception {
        // Port 0 picks a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            // The raw query carries the text to encode, still URL-encoded; a request with no query
            // gets a blank image.
            String text = x.getRequestURI().getRawQuery();
            BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
            try {
                // An empty 240-wide BitMatrix has no bits set and gives an all-white image;
                // otherwise the decoded text is encoded as a 240x240 QR code. For example,
                // ?just+some+words decodes to "just some words".
                BitMatrix m = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(java.net.URLDecoder.decode(text, "UTF-8"), BarcodeFormat.QR_CODE, 240, 240);
                for (int y = 0; y < 240; y++)
                    for (int px = 0; px < 240; px++) image.setRGB(px, y, m.get(px, y) ? 0 : 0xFFFFFF);
            } catch (Exception e) {
                // Encoding errors are rethrown as IOException, the only checked exception the
                // handler may throw.
                throw new java.io.IOException(e);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            // The content length is the exact PNG size, so the body is sent without chunking.
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        // One handler serves every path, so /qr.png is only a base that tests append a query to.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/qr.png";
    }

    private static void scanImage(BrowserActivity a, String image) {
        BrowserWebView web = web(a);
        // An image-type hit test carrying the image url makes the long click open the image menu.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ShadowLooper.idleMainLooper();
        // The menu is the latest popup window; each of its children is read as a TextView.
        ViewGroup menu = (ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if ("识别二维码".equals(((TextView) menu.getChildAt(i)).getText().toString())) Views.tap(menu.getChildAt(i));
    }

    @Test
    public void pressedQrImageOpensUrlShowsTextOrOpensWeChat() throws Exception {
        BrowserActivity a = launch("http://example.net/");
        String qr = serveQrImages();
        // A code holding a url is expected to load that url in the current WebView.
        scanImage(a, qr + "?https://example.org/qr");
        waitFor(() -> "https://example.org/qr".equals(shadowOf(web(a)).getLastLoadedUrl()));
        // A code with plain text is expected to open ZxingResultActivity with the text in
        // qrcode_result.
        scanImage(a, qr + "?just+some+words");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(ZxingResultActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("just some words", shown.getStringExtra("qrcode_result"));
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // With a package named com.tencent.mm installed, a code holding that link is expected to
        // start an activity in that package.
        shadowOf(a.getPackageManager()).installPackage(wechat);
        scanImage(a, qr + "?http://weixin.qq.com/r/abc");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals("com.tencent.mm", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void imageWithoutCodeGivesScanFailed() throws Exception {
        BrowserActivity a = launch("http://example.net/");
        // No query on the url means a blank image, with no code to find.
        scanImage(a, serveQrImages());
        waitFor(() -> "Scan failed!".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static WebResourceResponse request(BrowserActivity a, String url) {
        // Calls the page's WebViewClient directly with a minimal GET for a subresource, with no
        // headers and no gesture.
        WebResourceResponse r = shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        // Runs work the call posted before its response is returned.
        ShadowLooper.idleMainLooper();
        return r;
    }

    private static View control(MyJzvdStd player, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text matches the label and uses the first; if none matches, get(0)
        // throws.
        player.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void pageVideoPlaysInBoxThenCachesMinimizesGoesFullscreenFloatsAndCloses() {
        BrowserActivity a = launch("http://example.net/");
        String video = "http://media.example/v/clip.mp4";
        // A request for an .mp4 url is expected to bring up the in-page player for it.
        request(a, video);
        MyJzvdStd player = controller(a).getUiListener().getVideoPlayer();
        ViewGroup box = (ViewGroup) player.getParent();
        assertEquals(video, player.jzDataSource.url);
        // The box is 16:9, sized from its width with integer division: a width of 1080 gives 1080
        // * 9 / 16 = 607.
        assertEquals(box.getLayoutParams().width * 9 / 16, box.getLayoutParams().height);
        // The box must share a parent with the WebView.
        assertTrue(box.getParent() == web(a).getParent() && player.isShown());

        Views.tap(control(player, "缓存"));
        // Caching is expected to set download state 3 and store a task for the url with state 0.
        assertEquals(3, player.getDownloadState());
        assertEquals(0, new DownloadDao(DatabaseHelper.getInstance(a).getDatabase(), a).getTaskState(video));

        Views.tap(control(player, "缩小"));
        // Minimizing makes the player one third of the box width, rounded down.
        assertEquals(box.getWidth() / 3, player.getLayoutParams().width);

        Views.tap(control(player, "全屏"));
        // Fullscreen moves the player into the content view and asks for sensor landscape; a
        // second tap puts it back in the box.
        assertTrue(player.getParent() == a.findViewById(android.R.id.content));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        Views.tap(control(player, "全屏"));
        assertTrue(player.getParent() == box);

        Views.tap(control(player, "小窗"));
        // Floating first asks for the overlay permission through an intent started for a result.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        // The grant is set before the result comes back, so the result is handled with overlays
        // allowed.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        // While floating, the player is the root of its own attached window.
        assertTrue(player.getRootView() == player.getParent() && player.isAttachedToWindow());
        Views.tap(control(player, "小窗"));
        // A second tap brings it back beside the WebView, inside a parent of its own.
        assertTrue(player.getParent().getParent() == web(a).getParent());

        Views.tap(control(player, "关闭"));
        // One second of looper time lets delayed teardown finish before the player is checked as
        // gone.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(player.getParent() == null && controller(a).getUiListener().getVideoPlayer() == null);
    }

    @Test
    public void withoutTheCacheStoreWaitForWifiCachingOfAPageVideoFails() {
        BrowserActivity a = launch("http://example.net/");
        ReflectionHelpers.setField(controller(a).getUiListener(), "taskStore", null); // the store could not be opened
        String video = "http://media.example/v/clip.mp4";
        request(a, video);
        MyJzvdStd player = controller(a).getUiListener().getVideoPlayer();
        // A ClickWaitWifiDownload item for the same url asks to cache the video once on Wi-Fi.
        controller(a).addResourceItem(new com.cy.browser.event.ResourceItem("ClickWaitWifiDownload", new com.media.cache.model.VideoTaskItem(video), 0));
        // With no store, the player is expected to show download state 6.
        assertEquals(6, player.getDownloadState());
    }

    @Test
    public void blockedHostIsRefusedCountedAndPast100OpensAdBlockDialog() throws Exception {
        // Written before launch; in the ad-block filter syntax, the rule ||ads.example^ matches
        // that host and its subdomains.
        Files.writeString(new File(RuntimeEnvironment.getApplication().getDir("adblock", 0), "patterns.ini").toPath(), "[Subscription]\n||ads.example^\n");
        BrowserActivity a = launch("http://example.net/");
        // 101 blocked requests: one more than 100.
        for (int i = 0; i < 101; i++) request(a, "http://cdn.ads.example/banner.js");
        // Unblocked hosts get null, so the WebView loads them itself. notads.example passes
        // because the rule matches whole host labels, not a bare suffix.
        assertEquals(null, request(a, "http://example.net/app.js"));
        assertEquals(null, request(a, "http://notads.example/app.js"));
        // The stored running total counts every blocked request in the loop.
        assertEquals(101, ConfigPrefs.getAdBlockTotal(a));

        // A second launch in the same test uses the same stored preferences as the first.
        BrowserActivity again = launch("http://example.net/");
        // A blocked request is answered with an empty body, not null.
        assertEquals(0, request(again, "http://ads.example/pop.js").getData().available());
        // The bar shows only this activity's blocks: one so far.
        assertEquals("已拦截1广告", ((TextView) again.findViewById(R.id.blockef_text)).getText().toString());
        Views.tap(again.findViewById(R.id.ad_block_layout));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.tormetra.publiccode.view.AdBlockDialog);
        // The dialog shows the stored total: 101 + 1 = 102.
        assertEquals("总计：102", ((TextView) d.findViewById(R.id.tv_ad_block_total)).getText().toString());
    }
}
