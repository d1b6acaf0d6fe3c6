/*
 * Base for the app's screens. Subclasses supply a layout id, and onCreate applies the day or night
 * style from the "browser_model" preference before inflating it, then sets up the status bar and a
 * ThemeController. onResume reapplies screen orientation and the controller's mode each time the
 * screen returns, and onDestroy releases the controller. The title and back-button helpers work
 * only with layouts that contain the expected ids.
 */
package com.cy.browser;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.ThemeController;
import com.cy.browser.utils.BrowserUtils;
import com.tormetra.publiccode.util.ThemeHelper;

public abstract class RootActivity extends FragmentActivity {

    /**
     * Called from onCreate to inflate the content, so it must return a valid layout resource.
     */
    public abstract int getLayoutId();

    private TextView title;

    private ThemeController themeController;

    /**
     * Closes the screen only when the clicked view is backLay.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.backLay) {
                RootActivity.this.finish();

            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String currentMode = prefs.getString("browser_model", "day");//夜晚模式，白天模式
        // setTheme has to run before setContentView for the style to reach the inflated views. Any
        // value other than "night" gets the normal style.
        if (currentMode.equals("night")) {//设置夜晚模式
            setTheme(R.style.navigation_night);
            ThemeHelper.applyNightMode(this, true);
        } else {
            setTheme(R.style.navigation_normal);
        }
        setContentView(getLayoutId());
        // From API 23 on, the layout's root view is set to fit system windows, which pads the
        // content clear of the status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            ViewGroup contentFrameLayout = findViewById(android.R.id.content);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null) {
                parentView.setFitsSystemWindows(true);
            }
        }
        BrowserUtils.applyStatusBar(this);
        themeController = new ThemeController(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (themeController != null) {
            themeController.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The scan screen is left out of the saved orientation setting.
        if (!(this instanceof ZxingCaptureActivity)) {
            //设置屏幕方向
            BrowserUtils.setScreenOrientation(this, ConfigPrefs.getOriStatus(this));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String currentMode = prefs.getString("browser_model", "day");//夜晚模式，白天模式
        // A value that is neither "day" nor "night" leaves the controller untouched here.
        if ("day".equals(currentMode)) {
            themeController.setDayTheme();
        } else if ("night".equals(currentMode)) {
            themeController.setNightTheme();
        }
    }

    @Override
    public void setTitle(int titleId) {
        // If the layout has no title_title_tv, findViewById returns null and the resulting
        // exception is swallowed, so the call does nothing.
        try {
            title = findViewById(R.id.title_title_tv);
            title.setVisibility(View.VISIBLE);
            title.setText(getString(titleId));
        } catch (Exception e) {

        }
    }

    public void showBackButton() {
        // The same silent no-op happens when the layout has no backLay.
        try {
            RelativeLayout rlBack = findViewById(R.id.backLay);
            rlBack.setVisibility(View.VISIBLE);
            rlBack.setOnClickListener(backClickListener);
        } catch (Exception e) {

        }
    }

    public void setTitleText(String titleText) {
        try {
            title = findViewById(R.id.title_title_tv);
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } catch (Exception e) {

        }
    }
}
