/*
 * Each test starts BrowserActivity through launch, which switches the name_isshowad_sp config flag
 * off before setup and then idles the main looper so posted work runs. Results are read back from
 * the "config" and "push" shared preferences, from AppPreferences, and from the ad control found
 * by its StandInAdView.CONTROL tag inside the content view. Run-count tests reset the
 * AppPreferences singleton, clear the config and call BrowserApplication.onCreate before each
 * launch, because the counts are kept across launches. launchAd instead polls the main looper with
 * real sleeps, since the ad request comes from a timer thread.
 */
package com.cy.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.view.dialog.ConfirmDialog2;
import com.cy.browser.view.dialog.ConfirmDialog3;
import com.ld.app.yiliubagame.GameJsBridge;
import com.ld.app.yiliubagame.JsBridgeListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** H2 return ad, H5 game bridge, H6 push registration, H7 rate prompts, H8 WeChat/QQ setup, through BrowserActivity. */
@RunWith(RobolectricTestRunner.class)
public class ServicesJobsTest {
    /**
     * Both fields use the application context, so values written here are the ones the activity
     * reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences config = app.getSharedPreferences("config", 0);

    private ActivityController<BrowserActivity> launch() {
        // Written with commit so the value is on disk before the activity reads it during setup.
        config.edit().putBoolean("name_isshowad_sp", false).commit();
        ActivityController<BrowserActivity> c = Robolectric.buildActivity(BrowserActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return c;
    }

    /**
     * Ad controls are added under the window's content view, so lookups by tag start there.
     */
    private static ViewGroup content(BrowserActivity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void returnAdShowsOnlyAfterALongTimeInTheBackground() {
        ActivityController<BrowserActivity> c = launch();
        // A pause followed by an immediate restart is too short a time away, so no ad control
        // appears.
        c.pause().stop();
        c.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNull(content(c.get()).findViewWithTag(StandInAdView.CONTROL));

        c.pause().stop();
        // Moving the stored pause time back by 6 * 60000 = 360000 ms makes the time away long
        // enough; after showing the ad the activity resets the pause time to 0.
        config.edit().putLong("name_pausetime", ConfigPrefs.getPauseTime(app) - 6 * 60000).commit();
        c.restart().resume();
        ShadowLooper.idleMainLooper();
        assertNotNull(content(c.get()).findViewWithTag(StandInAdView.CONTROL));
        assertEquals(0, ConfigPrefs.getPauseTime(app));
    }

    @Test
    public void gameBridgeAnswersAdAndStorageRequestsInJs() {
        BrowserActivity a = launch().get();
        JsBridgeListener game = GameJsBridge.getInstance().getListener();
        WebView page = new WebView(a);
        // Requests an ad with id 3 and the strings "p1" and "r1"; clicking the control completes
        // it, and the callback echoes those three values followed by 0.
        game.onAdRequest(a, page, 3, "p1", "r1");
        ShadowLooper.idleMainLooper();
        content(a).findViewWithTag(StandInAdView.CONTROL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:game_self.finish_game_ad_callback(3, \"p1\", \"r1\", 0)",
                shadowOf(page).getLastEvaluatedJavascript());
        // Game storage writes go into AppPreferences under the same key.
        game.onStorageSet("best_score", "42");
        assertEquals("42", com.cy.browser.prefs.AppPreferences.getInstance().getPreference("best_score", null));
    }

    @Test
    public void pushRegistersWithThePhoneMakersServiceOnceReviewed() throws Exception {
        // Build.MANUFACTURER is a static final field, so reflection is used to pick which maker's
        // push service applies.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        SharedPreferences push = app.getSharedPreferences("push", 0);
        launch();
        // Before the review state is set, a launch registers nothing.
        assertNull(push.getString("registration_id", null));
        // The review state is set to the installed versionName, after which the next launch
        // registers with push type 4 and stores an id.
        ConfigPrefs.setReviewState(app, app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        launch();
        assertEquals(4, push.getInt("push_type", 0));
        assertNotNull(push.getString("registration_id", null));
    }

    @Test
    public void launchAdIsTheSplashUntilTheConfigRefusesItThenTheFullScreenVideo() throws Exception {
        // The launch-ad setting is stored Base64-encoded under "thescc"; the first launch gets the
        // splash ad and the next one the full-screen video labelled "fs".
        config.edit().putString("thescc", android.util.Base64.encodeToString("2,2,2,2,1,0,0,0,fs".getBytes(), 0)).commit();
        assertEquals("广告 csj_splash", launchAd());
        assertEquals("视频广告 fs", launchAd());
    }

    /** The ad BrowserActivity requests once the ad SDK is ready (a timer thread), by its label. */
    private static String launchAd() throws InterruptedException {
        // The loop tries up to 200 times with 50 ms real sleeps, about 10 seconds; the label is
        // the first child of the control's parent view.
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        android.view.View control = null;
        for (int i = 0; i < 200 && (control = content(a).findViewWithTag(StandInAdView.CONTROL)) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((android.widget.TextView) ((ViewGroup) control.getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void ratePromptsShowAtTheRunsTheirCountsName() {
        ReflectionHelpers.setStaticField(com.cy.browser.prefs.AppPreferences.class, "instance", null); // kept from an earlier test's app
        // Clearing the config starts every run counter from zero.
        config.edit().clear().commit();
        java.util.List<String> shown = new java.util.ArrayList<>();
        // onCreate is called for each run so the application counts a new run; only dialogs shown
        // during this launch are collected, by slicing the shown list from its size before launch.
        for (int run = 1; run <= 18; run++) {
            if (run == 17) config.edit().putString("run_date", "2000-01-01").commit(); // runs of an earlier day: a new period starts
            ((BrowserApplication) app).onCreate();
            int before = ShadowDialog.getShownDialogs().size();
            ActivityController<BrowserActivity> c = launch();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
                if (d instanceof ConfirmDialog2 || d instanceof ConfirmDialog3) shown.add(run + d.getClass().getSimpleName());
            c.pause().stop().destroy();
        }
        // Worked through: ConfirmDialog3 on the second run, ConfirmDialog2 on runs 5, 10 and 15,
        // and because run 17 opens a new period, run 18 is that period's second run and gets
        // ConfirmDialog3 again.
        assertEquals(java.util.List.of("2ConfirmDialog3", "5ConfirmDialog2", "10ConfirmDialog2", "15ConfirmDialog2", "18ConfirmDialog3"), shown);
    }

    @Test
    public void ratePromptsOpenTheMarketOrFeedback() {
        ReflectionHelpers.setStaticField(com.cy.browser.prefs.AppPreferences.class, "instance", null);
        // A stored run number of 5 makes this launch show the praise dialog; its cancel button
        // opens feedback.
        config.edit().putLong("app_new_run_number_key", 5).commit();
        BrowserActivity a = launch().get();
        ConfirmDialog2 praise = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        praise.findViewById(R.id.tv_cancel).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A night run number of 2 brings up the five-star dialog; the loop keeps the last
        // ConfirmDialog3 shown, whose OK button records the comment and opens the store page.
        ConfigPrefs.setRunNumNight(app, 2);
        a = launch().get();
        ConfirmDialog3 fiveStar = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ConfirmDialog3) fiveStar = (ConfirmDialog3) d;
        fiveStar.findViewById(R.id.tv_ok).performClick();
        assertTrue(ConfigPrefs.hasComment(app));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void weChatAndQqAreSetUpAtLaunch() {
        launch();
        // Both static API handles are expected to be filled in by launch.
        assertNotNull(BrowserActivity.wxApi);
        assertNotNull(BrowserActivity.tencentApi);
    }
}
