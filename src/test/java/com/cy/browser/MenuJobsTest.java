/*
 * Robolectric tests that launch BrowserActivity, open the main menu dialog with the bottom bar's
 * menu button, tap its items, and check what follows: the next screen started, a stored switch, a
 * changed view or a shown dialog. The menu() helper builds the activity on its first call, so a
 * test can put extras on the start intent before its first click. Each click opens the menu again
 * and finds the BrowserMenuDialog that is showing. After each test, the statics that the items set
 * on BrowserApplication are reset.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.view.BottomBar;
import com.cy.browser.view.dialog.BrowserMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * D jobs: the main menu's items, each tapped where it shows in the menu the bottom bar opens. Items: 763 incognito,
 * 769 downloads, download_item exit, 76d fullscreen, 76e feedback, 76f pictures, 770 day/night,
 * 773 no-image, download_row bookmarks, clear_row refresh, settings_row, screenshot_item WeChat share,
 * 77a toolbox, 77d desktop/mobile UA, translate_row, login_text login header.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
    /**
     * Built by the first menu() call and reused by each later call in the same test; null until
     * then.
     */
    private BrowserActivity a;
    /**
     * Read only when the activity is built, so tests put their url extra on it before their first
     * click or menu() call.
     */
    private Intent start = new Intent();

    @org.junit.After
    public void endProcess() {
        // the fullscreen and night items set the application's statics; a new process starts without them
        BrowserApplication.fullScreenMode = false;
        BrowserApplication.nightModeEnabled = false;
        BrowserApplication.isInitLaunch = false;
    }

    private BrowserMenuDialog menu() {
        if (a == null) {
            // Marks external storage as mounted; this is done only on the build path, before the
            // activity exists.
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            a = Robolectric.buildActivity(BrowserActivity.class, start).setup().get();
            // Runs the work posted during launch before the first tap on the menu button.
            ShadowLooper.idleMainLooper();
        }
        // Every call taps the menu button, so a menu that an earlier item dismissed is opened
        // again.
        a.findViewById(R.id.bottom_menu).performClick();
        ShadowLooper.idleMainLooper();
        // Dismissed menus stay in the shown-dialog list, so only a BrowserMenuDialog that is still
        // showing is returned.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof BrowserMenuDialog && d.isShowing()) return (BrowserMenuDialog) d;
        // Fails the test when the tap brought no menu up.
        throw new AssertionError("no menu");
    }

    private void click(int id) {
        // Each click first opens a fresh menu through menu(), then taps the item in that dialog.
        Views.tap(menu().findViewById(id));
    }

    private String next() {
        // Takes the next started intent off the shadow's queue, so calls see screens in start
        // order; if nothing was started, getNextStartedActivity gives null and this throws.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void screensOpenFromTheMenu() {
        // Each tap is checked before the next one, so next() pairs each item with the screen it
        // opened.
        click(R.id.menu_item_769);
        assertEquals(DownloadManagerActivity.class.getName(), next());
        click(R.id.menu_item_76e);
        assertEquals(FeedBackActivity.class.getName(), next());
        click(R.id.menu_item_76f);
        assertEquals(PhotoActivity.class.getName(), next());
        click(R.id.menu_download_row);
        assertEquals(BookmarkHistoryActivity.class.getName(), next());
        click(R.id.menu_settings_row);
        assertEquals(SettingActivity.class.getName(), next());
        click(R.id.menu_login_text);
        assertEquals(UserCentreActivity.class.getName(), next());
    }

    @Test
    public void switchesAreStored() {
        // The incognito item is expected to store its state in the default shared preferences
        // under noCacheOpen.
        click(R.id.menu_item_763);
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(a).getBoolean("noCacheOpen", false));
        click(R.id.menu_item_770);
        assertTrue(BrowserApplication.nightModeEnabled);
        click(R.id.menu_item_76d);
        assertTrue(ConfigPrefs.isFullscreen(a));
        // The status is read first so the check holds from either start: 1 is expected to become
        // 2, and any other value to become 1.
        int ua = ConfigPrefs.getUaStatus(a);
        click(R.id.menu_item_77d);
        assertEquals(ua == 1 ? 2 : 1, ConfigPrefs.getUaStatus(a));
        click(R.id.menu_translate_row);
        assertTrue(ConfigPrefs.isOpenTranslateType(a));
        click(R.id.menu_item_773);
        // The no-image item opens a choice dialog; tapping tv_bottom_image_no there is expected to
        // leave the block mode as the string "2".
        Views.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bottom_image_no));
        assertEquals("2", com.tormetra.publiccode.util.ActivityStateChecker.getImageBlockMode(a));
    }

    @Test
    public void dayNightSwitchGivesTheLoginRowItsNightValueAndItsDayValueBack() {
        // The first tap turns night on and the second turns it off; menu() reopens the dialog each
        // time, so the row is read from a fresh menu.
        click(R.id.menu_item_770);
        // The row's background must be a ColorDrawable for this cast; its color is compared with
        // the resolved dialogbg color.
        assertEquals(a.getColor(R.color.dialogbg), ((android.graphics.drawable.ColorDrawable) menu().findViewById(R.id.menu_login_text).getBackground()).getColor());
        click(R.id.menu_item_770);
        assertEquals(a.getColor(R.color.day_selector), ((android.graphics.drawable.ColorDrawable) menu().findViewById(R.id.menu_login_text).getBackground()).getColor());
    }

    @Test
    public void incognitoShowsItsMarkAndOffKeepsTheBottomBar() {
        click(R.id.menu_item_763);
        // incognitoMarkView is a static on BottomBar, so it is read without going through the
        // activity.
        assertTrue(BottomBar.incognitoMarkView.isShown());
        click(R.id.menu_item_763);
        assertFalse(BottomBar.incognitoMarkView.isShown());
        // Switching incognito off must leave the menu button on the bottom bar visible.
        assertTrue(a.findViewById(R.id.bottom_menu).isShown());
    }

    @Test
    public void fullscreenHidesTitleAndBottomBarsAndExitRestoresThem() {
        // Put on the intent before the first click builds the activity, so the launch opens this
        // page.
        start.putExtra("url", "http://example.net/page");
        // Cleared before the launch that the first click triggers.
        BrowserApplication.isInitLaunch = false;
        click(R.id.menu_item_76d);
        // Runs 100 ms of looper time so delayed work from the switch is done before positions are
        // read.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        android.view.View title = a.findViewById(R.id.topbar);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        // The title bar must be moved out of the window, not just made invisible: its bottom edge
        // must sit at or above 0. A height of 48 at y = -48 gives -48 + 48 = 0 and passes. The
        // bottom bar must also not show.
        assertTrue(at[1] + title.getHeight() <= 0 && !a.findViewById(R.id.bottom_bar).isShown());
        click(R.id.menu_item_76d);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        title.getLocationInWindow(at);
        // After the second tap the title bar's top is back at 0 or lower, and the bottom bar shows
        // again.
        assertTrue(at[1] >= 0 && a.findViewById(R.id.bottom_bar).isShown());
    }

    /** A tap on the page: its WebView has no size under Robolectric, so the touch goes to it straight. */
    private void tapPage() {
        android.view.View page = Views.find(a.getWindow().getDecorView(), android.webkit.WebView.class);
        long now = android.os.SystemClock.uptimeMillis();
        // Both events are at (5, 5) in the WebView's own coordinates, 50 ms apart, so they make a
        // short tap and not a long press.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    private void enterFullscreenOnAPage() {
        start.putExtra("url", "http://example.net/page");
        // The launch ad is switched off before the first click builds the activity.
        ConfigPrefs.setShowAd(org.robolectric.RuntimeEnvironment.getApplication(), false);
        click(R.id.menu_item_76d);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void inFullscreenATapOnThePageBringsTheBarsBackToOpenTheMenuAndLeave() {
        enterFullscreenOnAPage();
        android.view.View bar = a.findViewById(R.id.bottom_bar), control = a.findViewById(R.id.findwebView);
        // In fullscreen, a tap on the page must bring back both the bottom bar and the findwebView
        // control.
        tapPage();
        assertTrue(bar.isShown() && control.isShown());
        // Tapping the control hides both again.
        Views.tap(control);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(bar.isShown() || control.isShown());
        // A second page tap brings the bar back so the menu button can be reached. The menu is
        // found directly here: menu() would tap the button a second time.
        tapPage();
        Views.tap(a.findViewById(R.id.bottom_menu));
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof BrowserMenuDialog && d.isShowing()) Views.tap(d.findViewById(R.id.menu_item_76d));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(BrowserApplication.fullScreenMode || control.isShown());
        assertTrue(bar.isShown() && a.findViewById(R.id.topbar).getTop() >= 0);
    }

    @Test
    public void aLinkOpenedInANewTabInFullscreenGetsTheFullscreenControlNotTheTabOverview() {
        enterFullscreenOnAPage();
        android.webkit.WebView page = Views.find(a.getWindow().getDecorView(), android.webkit.WebView.class);
        // A hit test on an anchor with a link url makes the long press offer link actions in a
        // popup.
        shadowOf(page).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE, "http://example.org/next"));
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        ShadowLooper.idleMainLooper();
        // Taps the popup's first entry, which this test expects to open the link in a new tab.
        Views.tap(((android.view.ViewGroup) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(0));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // For the new tab, the error frame must stay hidden and the fullscreen control must show.
        assertFalse(a.findViewById(R.id.browser_error_frame).isShown());
        assertTrue(a.findViewById(R.id.findwebView).isShown());
    }

    @Test
    public void downloadDotShowsOnTheBarWhenANoticeIsPendingAndGoesAfterDownloads() {
        // Set before menu() builds the activity, so the flag is already stored at launch.
        ConfigPrefs.setShowDownloadNotice(org.robolectric.RuntimeEnvironment.getApplication(), true);
        // The menu is closed at once; only the activity is needed here.
        menu().dismiss();
        android.view.View menuButton = a.findViewById(R.id.bottom_menu);
        android.view.ViewGroup bar = (android.view.ViewGroup) menuButton.getParent();
        // The dot is taken as the bar's child that comes right after the menu button.
        android.view.View dot = bar.getChildAt(bar.indexOfChild(menuButton) + 1);
        // A width above 0 checks that the dot was laid out, not only made visible.
        assertTrue(dot.isShown() && dot.getWidth() > 0);
        click(R.id.menu_item_769);
        assertFalse(dot.isShown());
    }

    @Test
    public void refreshReloadsThePage() {
        start.putExtra("url", "http://example.net/page");
        click(R.id.menu_clear_row);
        // Exactly one reload: the shadow counts each call to WebView.reload.
        assertEquals(1, shadowOf(Views.find(a.getWindow().getDecorView(), android.webkit.WebView.class)).getReloadInvocations());
    }

    @Test
    public void shareSendsThePageToWeChat() {
        start.putExtra("url", "http://example.net/page");
        // Builds the activity first; the static is replaced afterwards, so the stub is what the
        // share item uses.
        menu();
        java.util.List<Object> sent = new java.util.ArrayList<>();
        // A dynamic proxy stands in for IWXAPI. sendReq records its argument and answers true;
        // every other method answers false and records nothing.
        BrowserActivity.wxApi = (com.tencent.mm.opensdk.openapi.IWXAPI) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{com.tencent.mm.opensdk.openapi.IWXAPI.class}, (p, m, args) -> m.getName().equals("sendReq") && sent.add(args[0]));
        click(R.id.menu_screenshot_item);
        // The first recorded request must be a SendMessageToWX.Req; if nothing was sent, get(0)
        // throws.
        assertTrue(sent.get(0) instanceof com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req);
    }

    @Test
    public void exitAsksOrFinishes() {
        // With no-notice set to true, the exit item must show ExitDialog; set to false, it must
        // finish the activity at once.
        ConfigPrefs.setSettingNoNotice(menu().getContext(), true);
        click(R.id.menu_download_item);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.cy.browser.view.dialog.ExitDialog);
        ConfigPrefs.setSettingNoNotice(a, false);
        click(R.id.menu_download_item);
        assertTrue(a.isFinishing());
    }

    @Test
    public void toolboxPanelShows() {
        BrowserMenuDialog m = menu();
        // Tapped on this same dialog instead of through click(), because the test then checks that
        // this dialog stays open.
        Views.tap(m.findViewById(R.id.menu_item_77a));
        assertTrue(m.isShowing() && m.findViewById(R.id.menu_loading_row).isShown());
        // The toolbox panel takes the place of the usual items inside the same dialog.
        assertFalse(m.findViewById(R.id.menu_item_763).isShown());
    }
}
