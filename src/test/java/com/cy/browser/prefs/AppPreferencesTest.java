package com.cy.browser.prefs;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {

    @Test
    public void searchEngineIsBaiduUntilSogouIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.ensurePrefs(context);
        assertTrue(prefs.getDefaultSearchUrl(context).contains("baidu.com"));
        prefs.setDefaultSearchUrl(context, prefs.getSougouSearchUrl(context));
        assertTrue(prefs.getDefaultSearchUrl(context).contains("sogou.com"));
    }
}
