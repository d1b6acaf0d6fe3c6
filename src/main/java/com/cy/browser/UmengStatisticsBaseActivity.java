/*
 * Base activity that, on each creation, sets the day or night theme and the global night-mode flag
 * from the stored browser_model preference. It then adjusts window insets and the status bar.
 */
package com.cy.browser;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.cy.browser.utils.BrowserUtils;
import com.tormetra.publiccode.util.ThemeHelper;

public abstract class UmengStatisticsBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        String currentMode = prefs.getString("browser_model", "day");
        // Only the exact value night turns night mode on. A missing key reads as day, and any
        // other value takes the day branch and resets the global flag to false.
        if(currentMode.equals("night")) {
            BrowserApplication.nightModeEnabled = true;
            ThemeHelper.applyNightTheme(this, BrowserApplication.nightModeEnabled);
            this.setTheme(R.style.AppTheme_nightMode);
        } else {
            this.setTheme(R.style.AppTheme);
            BrowserApplication.nightModeEnabled = false;
        }
        // From API 23 on, the first child of the content frame is set to fit system windows; when
        // the frame has no child, nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ViewGroup contentFrameLayout = findViewById(Window.ID_ANDROID_CONTENT);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                parentView.setFitsSystemWindows(true);
            }
        }
        BrowserUtils.applyStatusBar(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // An exception thrown by the superclass resume is printed and swallowed, so the activity
        // keeps running.
        try {
            super.onResume();
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
