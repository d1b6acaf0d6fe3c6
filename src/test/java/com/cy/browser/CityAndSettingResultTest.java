/*
 * Checks the results two screens hand back to their caller: the chosen city from the city picker,
 * and the font size and cache-clear flag from settings.
 */
package com.cy.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.SeekBar;

import com.cy.browser.utils.ConfigPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityAndSettingResultTest {

    @Test
    public void tappedCityComesBackForWeather() {
        ChoiceCityActivity a = Robolectric.buildActivity(ChoiceCityActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.hot_city_grid);
        // Position 2 in the hot city grid is 广州; choosing it returns RESULT_OK with an empty
        // district and closes the picker.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent data = shadowOf(a).getResultIntent();
        assertEquals("广州", data.getStringExtra("city"));
        assertEquals("", data.getStringExtra("district"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void fontSizeIsSavedAndAnsweredThenCacheClearFlagged() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((SeekBar) a.findViewById(R.id.font_size_seek)).setProgress(70);
        assertEquals(120, ConfigPrefs.getFontSize(a));
        assertEquals(89, shadowOf(a).getResultCode());
        // Clearing the cache replaces the result with code 99999 and a cache extra of true.
        a.findViewById(R.id.setting_clear_cache).performClick();
        assertEquals(99999, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("cache", false));
    }
}
