/*
 * Drives several settings-style screens by starting each activity fully set up, clicking its views
 * and checking what it loads, saves to ConfigPrefs or starts next. Preferences and static flags
 * such as BrowserApplication.nightModeEnabled are set before an activity starts, because the
 * screens read them during setup. An intent taken from nextStarted can be passed back into start
 * to follow a chain of screens, as the tutorial test does. The last test pauses a BrowserActivity,
 * changes a setting in another screen and resumes it to see the change reach the open page.
 */
package com.cy.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.core.controller.Controller;
import com.cy.browser.utils.ConfigPrefs;
import com.tormetra.publiccode.util.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs the whole create, start and resume sequence so views can be looked up right away; a
     * null intent is accepted and gives the activity a default one.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Takes the next intent the activity passed to startActivity off the recorded queue, or null
     * when none is left.
     */
    private static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void adPagesFollowDayNightModeAndClose() {
        // commit writes synchronously, so the night setting is stored before the shield page
        // starts; with night selected its page is expected to carry mode=2, and the day case below
        // expects mode=1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("browser_model", "night").commit();
        BrowserApplication.nightModeEnabled = true;
        SheildAdActivity shield = start(SheildAdActivity.class, null);
        assertTrue(shadowOf((WebView) shield.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("shield_ad_cancel.html?mode=2"));
        // The cancel control is expected to finish the activity rather than start another one.
        shield.findViewById(R.id.cancel_ab).performClick();
        assertTrue(shield.isFinishing());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("browser_model", "day").commit();
        BrowserApplication.nightModeEnabled = false;
        // The curl extra is the address the upload page shows in its page_url field.
        UploadAdActivity upload = start(UploadAdActivity.class, new Intent().putExtra("curl", "http://page.test/a"));
        assertTrue(shadowOf((WebView) upload.findViewById(R.id.record_webview)).getLastLoadedUrl().endsWith("shield_ad_sure.html?mode=1"));
        assertEquals("http://page.test/a", ((TextView) upload.findViewById(R.id.page_url)).getText().toString());
        upload.findViewById(R.id.back_bt_ll).performClick();
        assertTrue(upload.isFinishing());
    }

    @Test
    public void showElementsLeadsToTutorial() {
        ShowElementsActivity show = start(ShowElementsActivity.class, null);
        // The tutorial link is checked by the class it targets, then that same intent starts the
        // tutorial so any extras it carries are used.
        show.findViewById(R.id.tv_teach).performClick();
        Intent next = nextStarted(show);
        assertEquals(TeachAddElementsActivity.class.getName(), next.getComponent().getClassName());
        TeachAddElementsActivity teach = start(TeachAddElementsActivity.class, next);
        assertEquals("添加桌面教程", ((TextView) teach.findViewById(R.id.title_title_tv)).getText().toString());
        teach.findViewById(R.id.backLay).performClick();
        assertTrue(teach.isFinishing());
    }

    @Test
    public void syncSwitchesSavedAndMasterNeedsAChoice() {
        SynchronizationActivity sync = start(SynchronizationActivity.class, null);
        // Toggles 2 and 3 leave the master cloud-sync flag on; turning off toggle 4 as well
        // switches the master flag off and shows a toast asking for a choice.
        sync.findViewById(R.id.sync_toggle_2).performClick();
        sync.findViewById(R.id.sync_toggle_3).performClick();
        assertTrue(ConfigPrefs.isCloudSync(sync));
        sync.findViewById(R.id.sync_toggle_4).performClick();
        assertFalse(ConfigPrefs.isCloudSyncHomeIcon(sync));
        assertFalse(ConfigPrefs.isCloudSync(sync));
        // The toast uses a custom layout, so its text is read from the custom_toast_text view
        // inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_text);
        assertEquals("请选择要同步的内容", toast.getText().toString());

        // Switching sub-options back on restores history sync and turns the master flag on again,
        // and toggle 1 then shows the "on" drawable.
        sync.findViewById(R.id.sync_toggle_2).performClick();
        sync.findViewById(R.id.sync_toggle_1).performClick();
        assertTrue(ConfigPrefs.isCloudSyncHistory(sync));
        assertTrue(ConfigPrefs.isCloudSync(sync));
        assertEquals(R.drawable.setting_btn_on_fastbrowser, shadowOf(((ImageView) sync.findViewById(R.id.sync_toggle_1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void uaChoiceSavedAndCheckMarkFollows() {
        UAActivity ua = start(UAActivity.class, null);
        // Each option stores its own number as the UA status and moves the check mark, so only one
        // check image is visible at a time.
        ua.findViewById(R.id.ua_option_2).performClick();
        assertEquals(2, ConfigPrefs.getUaStatus(ua));
        assertEquals(View.VISIBLE, ua.findViewById(R.id.ua_img_2).getVisibility());
        assertEquals(View.INVISIBLE, ua.findViewById(R.id.ua_img_1).getVisibility());
        ua.findViewById(R.id.ua_option_1).performClick();
        assertEquals(1, ConfigPrefs.getUaStatus(ua));
        assertEquals(View.VISIBLE, ua.findViewById(R.id.ua_img_1).getVisibility());
        assertEquals(View.INVISIBLE, ua.findViewById(R.id.ua_img_2).getVisibility());
    }

    @Test
    public void chosenPageStyleReachesThePageWhenTheBrowserComesBack() {
        // The browser is set up with a page address so its current tab has a WebView whose
        // settings can be read.
        ActivityController<BrowserActivity> browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", "http://page.test/a")).setup();
        // The controller is a private field, read through reflection.
        WebView web = ((Controller) ReflectionHelpers.getField(browser.get(), "controller")).getCurrentTab().getWebView();
        // The browser is paused while UAActivity changes the choice; on resume it is expected to
        // apply the desktop user agent and reload the page exactly once.
        browser.pause();
        UAActivity ua = start(UAActivity.class, null);
        Views.tap(ua.findViewById(R.id.ua_option_2));
        browser.resume();
        assertEquals(ScreenUtil.getDesktopUserAgent(ua), web.getSettings().getUserAgentString());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
