package com.cy.browser.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.StandInAdView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.tormetra.publiccode.prefs.ConfigPrefs;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.ScreenUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    Activity activity;
    ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        content = activity.findViewById(android.R.id.content);
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the first child of the control's parent, which the asserts below expect to name the
     * platform and slot.
     */
    String adLabel() {
        return ((TextView) ((ViewGroup) content.findViewWithTag(StandInAdView.CONTROL).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void launchSplashCoversContentUntilSkipOrTimeOver() {
        AdLoader.getInstance().requestAd(activity, 1);
        idle();
        assertEquals(1, content.getChildCount());
        assertEquals("广告 csj_splash", adLabel());
        content.findViewWithTag(StandInAdView.CONTROL).performClick();
        assertEquals(0, content.getChildCount());

        AdLoader.getInstance().requestAd(activity, 1);
        idle();
        assertEquals(1, content.getChildCount());
        // Five seconds of looper time with no tap is enough for the splash to remove itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void splashIsAllowedWhileFewerRequestsAreCountedThanConfigAllows() {
        // Field 4 is the limit checked against the counted requests: at 1, a single marked request
        // blocks the ad, and raising it to 99 allows the ad again.
        String[] config = "2,2,2,2,1,0,0,0".split(",");
        assertTrue(ScreenUtil.isAdAllowed(activity, config));
        ActivityStateChecker.markRequested(activity);
        assertFalse(ScreenUtil.isAdAllowed(activity, config));
        config[4] = "99";
        assertTrue(ScreenUtil.isAdAllowed(activity, config));
    }

    @Test
    public void launchSplashLoadErrorFallsBackToGdtSplash() {
        TTAdSdk.failNextLoad(40001, "no fill");
        AdLoader.getInstance().requestAd(activity, 1);
        idle();
        assertEquals("广告 gdt_splash", adLabel());
        content.findViewWithTag(StandInAdView.CONTROL).performClick();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardedAdAnswersWhetherTheRewardArrived() {
        // Field 4 is 99 here, so the request count does not block either rewarded request.
        ConfigPrefs.setSccConfig(activity, Base64.encodeToString("2,2,2,2,99,0,0,0,fs,0,splash,2".getBytes(), Base64.NO_WRAP));
        List<String> results = new ArrayList<>();
        AdManager.AdCallback callback = (allow, restart) -> results.add(allow + "," + restart);

        AdManager.getInstance().showAdWithCallback(activity, 7, callback);
        idle();
        // Closing at once, before any reward time has passed, answers allow false.
        content.findViewWithTag(StandInAdView.CONTROL).performClick();

        AdManager.getInstance().showAdWithCallback(activity, 7, callback);
        idle();
        // After 15 seconds of looper time the reward has arrived, so this close answers allow
        // true; restart is true both times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        content.findViewWithTag(StandInAdView.CONTROL).performClick();

        assertEquals(List.of("false,true", "true,true"), results);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void rewardArrivingAsInvalidIsNotCountedAtClose() {
        List<Boolean> results = new ArrayList<>();
        // Builds the listener pair by hand, so an invalid reward can be sent without any ad view.
        RewardVideoListener load = new RewardVideoListener(AdManager.getInstance(), activity, 7, (allow, restart) -> results.add(allow));
        RewardInteractionListener shown = new RewardInteractionListener(load, null);
        shown.onRewardArrived(false, 0, new android.os.Bundle());
        shown.onAdClose();
        assertEquals(List.of(false), results);
    }

    @Test
    public void splashClickIsReportedToTheServer() throws Exception {
        // Port 0 lets the server pick a free port, and the base URL is read back from it.
        AppServer server = AppServer.start(0);
        try {
            ScreenUtil.reportBaseUrl = server.baseUrl() + "/";
            ConfigPrefs.setRecordUserAction(activity, "1");
            AdLoader.getInstance().requestAd(activity, 1);
            idle();
            ((View) content.findViewWithTag(StandInAdView.CONTROL).getParent()).performClick();
            // reports left by earlier tests' background threads (abp download errors) may come first
            java.util.function.Supplier<String> click = () -> server.requests().stream().filter(r -> r.startsWith("GET /click?")).findFirst().orElse("");
            // The report goes out off the main thread, so this waits up to 50 tries of 100 ms,
            // five seconds in all, for the click request.
            for (int i = 0; i < 50 && click.get().isEmpty(); i++) Thread.sleep(100);
            String request = click.get();
            assertTrue(request, request.startsWith("GET /click?packagename=" + activity.getPackageName()));
            // The query must start with the package name and end with the platform and the
            // URL-encoded ad type.
            assertTrue(request, request.endsWith("&adplatform=csj&adtype=%E5%BC%80%E5%B1%8F"));
        } finally {
            server.stop();
        }
    }
}
