/*
 * Two Robolectric checks of ConfigPrefs. The review flag holds only when the stored state equals
 * the app's current version name, and login info is stored per domain and wiped for every domain
 * by a single clear call.
 */
package com.cy.browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConfigPrefsTest {

    @Test
    public void reviewFlagHoldsOnlyForTheVersionItWasGivenFor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own versionName. A suffixed string is expected not to count, so the match must
        // be exact, not a prefix match.
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertFalse(ConfigPrefs.hasReviewed(context));
        ConfigPrefs.setReviewState(context, version + ".old");
        assertFalse(ConfigPrefs.hasReviewed(context));
        ConfigPrefs.setReviewState(context, version);
        assertTrue(ConfigPrefs.hasReviewed(context));
    }

    @Test
    public void loginInfoIsKeptPerDomainUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigPrefs.saveDomainLoginInfo(context, "a.example", Collections.singletonMap("user", "ann"));
        ConfigPrefs.saveDomainLoginInfo(context, "b.example", Collections.singletonMap("user", "bob"));
        assertEquals("ann", ConfigPrefs.getDomainLoginInfo(context, "a.example").get("user"));
        // The clear is expected to remove every domain's entry, so b.example, which was never
        // read, gives null.
        ConfigPrefs.clearDomainLoginInfo(context);
        assertNull(ConfigPrefs.getDomainLoginInfo(context, "b.example"));
    }
}
