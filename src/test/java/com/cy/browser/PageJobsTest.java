/*
 * Robolectric tests for page-level features of BrowserActivity: file downloads and the apk install
 * dialog, the page's JavaScript and permission prompts, the rewarded ad gate on fullscreen video,
 * the search engine picker, the ad-block dialog, a storage move, and the drag gestures on
 * fullscreen video. launch() registers the binder of a Robolectric-built DownloadService before
 * the activity is built, so download work reaches that service. Tests act as the page would,
 * through the WebView shadow's listeners and clients. They read results from dialogs, started
 * intents, the download database and preferences.
 */
package com.cy.browser;

import static com.cy.browser.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.view.BrowserWebView;
import com.cy.browser.utils.StoragePaths;
import com.tc.lib.core.DownloadService;
import com.tc.lib.entity.DownloadEntity;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** B7 downloads, B8 page dialogs, B9 fullscreen video ad gate, B12 engine picker, B15 ad block dialog, B17 gestures. */
@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    private BrowserActivity launch(Intent intent) {
        // Any bindService to DownloadService gets back this binder. It must be registered before
        // the activity is built, or the launch binds without it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class),
                Robolectric.buildService(DownloadService.class).create().get().onBind(null));
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // Runs work posted during launch before the test acts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static BrowserWebView web(BrowserActivity a) {
        // Returns the first BrowserWebView found under the decor view.
        return find(a.getWindow().getDecorView(), BrowserWebView.class);
    }

    private static String text(Dialog d, int id) {
        // Looks the view up through the dialog's window and reads it as a TextView.
        return ((TextView) d.getWindow().findViewById(id)).getText().toString();
    }

    private static void download(BrowserActivity a, String url) {
        // Calls the WebView's DownloadListener as a page would: user agent "ua", no content
        // disposition, mime application/zip, and a length of 2048 bytes.
        shadowOf(web(a)).getDownloadListener().onDownloadStart(url, "ua", null, "application/zip", 2048);
        ShadowLooper.idleMainLooper();
    }

    private static List<String> queued(BrowserActivity a) {
        List<String> names = new ArrayList<>();
        // File names of stored tasks of type 0, in the order the query returns them.
        for (DownloadEntity e : new DownloadDao(DatabaseHelper.getInstance(a).getDatabase(), a).queryByType(0)) names.add(e.FileName);
        return names;
    }

    @Test
    public void afterAStorageMoveTheVideoCacheStoreIsTheNewDatabases() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().targetSdkVersion = 29; // storage by permission, not yet given
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // The all-files app-op is ignored, so at launch storage depends on runtime permissions
        // that are not yet granted.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_IGNORED);
        BrowserActivity a = launch(new Intent());
        Object ui = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "controller"), "uiListener");
        // Granted before the callback, so the callback finds the permissions held.
        shadowOf(app).grantPermissions(com.tormetra.publiccode.util.AppConstants.STORAGE_PERMISSIONS);
        // Replays the result for request code 5006; both results are 0, which is
        // PERMISSION_GRANTED.
        a.onRequestPermissionsResult(5006, com.tormetra.publiccode.util.AppConstants.STORAGE_PERMISSIONS, new int[]{0, 0});
        // The UI listener's task store must now hold the same database object as the
        // DatabaseHelper singleton.
        assertEquals(DatabaseHelper.getInstance(a).getDatabase(), ReflectionHelpers.getField(ReflectionHelpers.getField(ui, "taskStore"), "db"));
    }

    @Test
    public void downloadDialogShowsNameAndSizeThenStartsWaitsOrFindsExisting() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/"));
        download(a, "http://127.0.0.1:9/f/report.zip");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("report.zip", text(d, R.id.name));
        // 2048 bytes is shown as 2.00KB.
        assertEquals("2.00KB", text(d, R.id.size));
        assertEquals("等待WIFI时下载", text(d, R.id.btnDownloadD));
        // Tapping btnCancel closes the dialog and queues report.zip, as the queue check below
        // shows.
        Views.tap(d.getWindow().findViewById(R.id.btnCancel));
        assertTrue(!d.isShowing());
        assertEquals(List.of("report.zip"), queued(a));
        // The same url again: this time btnCancel must show the file-exists message instead of
        // adding a second task.
        download(a, "http://127.0.0.1:9/f/report.zip");
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnCancel));
        assertEquals(a.getString(R.string.download_file_exists), text(ShadowDialog.getLatestDialog(), R.id.tv_message));
        download(a, "http://127.0.0.1:9/f/later.zip");
        // btnDownloadD queues later.zip, while cancel_download_after for no.zip queues nothing.
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnDownloadD));
        download(a, "http://127.0.0.1:9/f/no.zip");
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.cancel_download_after));
        assertEquals(List.of("report.zip", "later.zip"), queued(a));
        // An apk link returns true and is queued under the last part of its path, without the
        // query: game.apk?v=2 gives game.apk.
        assertTrue(shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "http://127.0.0.1:9/game.apk?v=2"));
        assertEquals(List.of("report.zip", "later.zip", "game.apk"), queued(a));
    }

    @Test
    public void downloadedApkLinkShowsTheInstallDialog() throws Exception {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/"));
        // A file named game.apk is placed in the app's download folder before the link is
        // followed.
        java.io.File apk = new java.io.File(StoragePaths.rootPath + StoragePaths.appDir + "/" + StoragePaths.downloadSubDir, "game.apk");
        apk.getParentFile().mkdirs();
        // The contents come from target/app.ap_, a path relative to the directory the tests run
        // in.
        java.nio.file.Files.copy(java.nio.file.Paths.get("target/app.ap_"), apk.toPath());
        // With the file present, the link is expected to show the install dialog.
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "http://127.0.0.1:9/game.apk");
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        // BtnCancle only closes the dialog; on the second showing, BtnOk starts an ACTION_VIEW
        // intent.
        Views.tap(d.getWindow().findViewById(R.id.BtnCancle));
        assertTrue(!d.isShowing());
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), "http://127.0.0.1:9/game.apk");
        ShadowLooper.idleMainLooper();
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.BtnOk));
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
    }

    private static WebChromeClient chrome(BrowserActivity a) {
        return shadowOf(web(a)).getWebChromeClient();
    }

    @Test
    public void pageAlertConfirmGeolocationAndFileChooserAnswerThePage() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/"));
        List<String> answers = new ArrayList<>();
        // The receiver only records. JsResult calls it once the result is confirmed or cancelled.
        JsResult.ResultReceiver receiver = r -> answers.add("js");
        chrome(a).onJsAlert(web(a), "http://example.net/", "hello", new JsResult(receiver));
        // The alert text is the page's message after a fixed prefix and a blank line.
        assertEquals("来自网页的提示：\n\nhello", text(ShadowDialog.getLatestDialog(), R.id.confirm_message));
        JsResult confirm = new JsResult(receiver);
        chrome(a).onJsConfirm(web(a), "http://example.net/", "sure?", confirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Cancelling the confirm dialog must cancel the JsResult.
        assertTrue(shadowOf(confirm).wasCancelled());

        // Both location permissions are held before the prompt arrives.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        chrome(a).onGeolocationPermissionsShowPrompt("http://maps.example", (origin, allow, retain) -> answers.add(origin + allow));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals("http://maps.example" + true, answers.get(1));

        // The callback records the first chosen uri; the params ask for a single PDF.
        chrome(a).onShowFileChooser(web(a), uris -> answers.add(String.valueOf(uris[0])), new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"application/pdf"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The chooser is the intent started for a result; replying RESULT_OK with a data uri hands
        // that uri to the callback.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/doc.pdf")));
        assertEquals("content://files/doc.pdf", answers.get(2));
    }

    @Test
    public void fullscreenVideoRunsTheRewardedAdUpToTheDailyCapAndOffersRetry() {
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/"));
        // Both values are written before the video goes fullscreen; thescc is stored
        // Base64-encoded.
        a.getSharedPreferences("config", 0).edit().putString("theNovelAndVideoAdConfig", "1,1,1")
                .putString("thescc", android.util.Base64.encodeToString("2,2,2,2,99,0,0,0,r,r,s,2".getBytes(), 0)).commit();
        View video = new View(a);
        List<String> hidden = new ArrayList<>();
        chrome(a).onShowCustomView(video, () -> hidden.add("hidden"));
        // The video view is attached at once, and a LoadingDialog covers it.
        assertTrue(video.getParent() != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.tormetra.publiccode.view.LoadingDialog);
        // 200 ms of looper time lets the ad view be added as the content view's last child.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        ViewGroup content = a.findViewById(android.R.id.content);
        // Taps the child tagged ad_control in that ad view, which is expected to bring up the
        // retry dialog.
        content.getChildAt(content.getChildCount() - 1).findViewWithTag("ad_control").performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.tormetra.publiccode.view.AdRetryDialog);
        // Cancelling the retry dialog must detach the video and call the hide callback exactly
        // once.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        assertTrue(video.getParent() == null);
        assertEquals(List.of("hidden"), hidden);
        // Counted before a second fullscreen call; the count must stay the same, so no gate dialog
        // shows for that video.
        int shown = ShadowDialog.getShownDialogs().size();
        chrome(a).onShowCustomView(new View(a), () -> { });
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void searchEnginePickerSavesSogouAndShowsItOnHomePage() throws Exception {
        BrowserApplication.isInitLaunch = false; // as the program starts (other tests leave it set)
        com.cy.browser.utils.ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false); // no launch ad: it would come at a random time and take the taps
        BrowserActivity a = launch(new Intent());
        // scan_icon opens the engine picker dialog.
        Views.tap(a.findViewById(R.id.scan_icon));
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_search_serach_sougou));
        assertEquals(AppPreferences.getInstance().getSougouSearchUrl(a), AppPreferences.getInstance().getDefaultSearchUrl(a));
        // The go button's label and the scan icon's drawable change with the chosen engine.
        assertEquals("搜狗", ((TextView) a.findViewById(R.id.btn_go)).getText().toString());
        assertEquals(R.drawable.scan_white, shadowOf(((ImageView) a.findViewById(R.id.scan_icon)).getDrawable()).getCreatedFromResId());
        Views.tap(a.findViewById(R.id.scan_icon));
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_search_serach_baidu));
        assertEquals(AppPreferences.getInstance().getBaiduSearchUrl(a), AppPreferences.getInstance().getDefaultSearchUrl(a));
        // Choosing Baidu switches the icon to scan_icon_baidu.
        assertEquals(R.drawable.scan_icon_baidu, shadowOf(((ImageView) a.findViewById(R.id.scan_icon)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchEnginePickerSavesTheEngineForATabWithoutItsHomePage() {
        BrowserApplication.isInitLaunch = false;
        com.cy.browser.utils.ConfigPrefs.setShowAd(RuntimeEnvironment.getApplication(), false);
        BrowserActivity a = launch(new Intent());
        Views.tap(a.findViewById(R.id.scan_icon));
        androidx.fragment.app.FragmentManager fm = a.getSupportFragmentManager();
        Object tab = ((com.cy.browser.core.controller.Controller) ReflectionHelpers.getField(a, "controller")).getCurrentTab();
        // Removes the tab's home fragment, tagged "home" plus the tab's hashCode, while the picker
        // is still open.
        fm.beginTransaction().remove(fm.findFragmentByTag("home" + tab.hashCode())).commitNow();
        // The pick must still save the engine and close the dialog even though no home page is
        // left to update.
        Views.tap(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.rl_search_serach_sougou));
        assertEquals(AppPreferences.getInstance().getSougouSearchUrl(a), AppPreferences.getInstance().getDefaultSearchUrl(a));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void adBlockDialogShowsTrialDaysUntilSharedToUnlock() {
        BrowserActivity a = launch(new Intent());
        a.findViewById(R.id.ad_block_layout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Before sharing, the dialog shows the 7-day trial text and keeps
        // linear_ad_block_shape_home gone.
        assertEquals("此拦截广告功能还剩7天免费试用期", text(d, R.id.tv_ad_block_content1));
        assertEquals(View.GONE, d.findViewById(R.id.linear_ad_block_shape_home).getVisibility());
        // The share button must set isAdBlockShape and close the dialog; reopening it then shows
        // the row.
        d.findViewById(R.id.btn_ad_blocking_shape).performClick();
        assertTrue(com.cy.browser.utils.ConfigPrefs.isAdBlockShape(a) && !d.isShowing());
        a.findViewById(R.id.ad_block_layout).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.linear_ad_block_shape_home).getVisibility());
    }

    /** A drag down the middle of the area, through its window as a finger gives it: whatever shows there gets it. */
    private static void drag(View area, float fromY, float toY) {
        int[] at = new int[2];
        area.getLocationInWindow(at);
        // x is the horizontal middle of the area in window coordinates; the y offsets are added to
        // the area's top.
        float x = at[0] + area.getWidth() / 2f;
        View root = area.getRootView();
        // Sent to the root view, so whatever view is on top at that point receives them; all three
        // events share down time 0.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, at[1] + fromY, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_MOVE, x, at[1] + toY, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 60, android.view.MotionEvent.ACTION_UP, x, at[1] + toY, 0));
    }

    /** Whether the guide's label with the given words shows in the middle of the given touch area. */
    private static boolean over(BrowserActivity a, String words, int area) {
        ArrayList<View> found = new ArrayList<>();
        a.findViewById(R.id.guideOverlay).findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
        int[] label = new int[2], side = new int[2];
        found.get(0).getLocationInWindow(label);
        a.findViewById(area).getLocationInWindow(side);
        // The label counts as over the area when its middle lies strictly between the area's left
        // and right edges: an area at 0 and 540 wide holds a middle of 270.
        int middle = label[0] + found.get(0).getWidth() / 2;
        return found.get(0).isShown() && middle > side[0] && middle < side[0] + a.findViewById(area).getWidth();
    }

    @Test
    public void fullscreenVideoDragsSetBrightnessAndVolume() {
        com.cy.browser.utils.ConfigPrefs.setShowAd(RuntimeEnvironment.getApplication(), false); // no launch ad over the drags
        BrowserActivity a = launch(new Intent().putExtra("url", "http://example.net/"));
        a.getSharedPreferences("config", 0).edit().putString("theNovelAndVideoAdConfig", "1,0,0").commit(); // and no video ad
        chrome(a).onShowCustomView(new View(a), () -> { });
        ShadowLooper.idleMainLooper();
        // the first fullscreen video's guide names each side's drag
        assertTrue(a.findViewById(R.id.guideOverlay).isShown());
        assertTrue(over(a, "调节亮度", R.id.fullscreen_touch_area) && over(a, "调节音量", R.id.fullscreen_touch_area2));
        // Five seconds of looper time let the guide's timer run out.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(!a.findViewById(R.id.guideOverlay).isShown()); // its time is up
        // Drag lengths are measured in display heights.
        int height = a.getWindowManager().getDefaultDisplay().getHeight();
        // A drag up from the middle by a tenth of the display height on the left area is expected
        // to set brightness 0.6, within 0.01.
        drag(a.findViewById(R.id.fullscreen_touch_area), height / 2f, height / 2f - height / 10f);
        assertEquals(0.6f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        android.media.AudioManager audio = (android.media.AudioManager) a.getSystemService(android.content.Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
        // Volume starts at 0, so the result comes from the drag alone.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 0, 0);
        drag(a.findViewById(R.id.fullscreen_touch_area2), height / 2f, 0);
        // A drag up by half the height on the right area is expected to give half the maximum,
        // rounded down: a maximum of 15 gives 7.
        assertEquals(max / 2, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
    }
}
