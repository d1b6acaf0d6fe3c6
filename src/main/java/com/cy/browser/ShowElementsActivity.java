/*
 * Shows a themed guide page with a button that opens TeachAddElementsActivity and a back button
 * that finishes. The scale type of leftImage and rightImage follows orientation: CENTER_INSIDE in
 * landscape and CENTER_CROP in portrait. It is set from BrowserUtils.getOrientation in initViews
 * and again in onConfigurationChanged. applyTheme colors the backgrounds and text from the
 * night-mode flag once, at creation.
 */
package com.cy.browser;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cy.browser.utils.BrowserUtils;

public class ShowElementsActivity extends RootActivity {

    private ImageView leftImage;
    private ImageView rightImage;
    private TextView titleView;
    private TextView teachButton;
    private TextView subtitleView;
    private TextView descView;
    private TextView footerView;
    private ImageView topImage;
    private ImageView bottomImage;
    private RelativeLayout contentLayout;
    private ScrollView scrollView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        scrollView = findViewById(R.id.sv_view);
        leftImage = findViewById(R.id.image_left);
        teachButton = findViewById(R.id.tv_teach);
        topImage = findViewById(R.id.top_bg_img);
        bottomImage = findViewById(R.id.bottom_bg_img);
        contentLayout = findViewById(R.id.rl_content_layout);
        rightImage = findViewById(R.id.image_right);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        descView = findViewById(R.id.tv_desc);
        footerView = findViewById(R.id.tv_footer);
        teachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShowElementsActivity.this,TeachAddElementsActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClick(v));
        // Only landscape and portrait are handled here. Any other value leaves both images with
        // the scale type from the layout.
        int mode = BrowserUtils.getOrientation(this);
        if (mode == Configuration.ORIENTATION_LANDSCAPE) {
            leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (mode == Configuration.ORIENTATION_PORTRAIT) {
            rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        applyTheme();
    }

    /**
     * Reads BrowserApplication.nightModeEnabled once per call and is called only from initViews,
     * so a later change to the flag is not reflected on this screen.
     */
    private void applyTheme() {
        // Dark "#0C0E12" for night mode, light "#f0f0f0" otherwise.
        scrollView.setBackgroundColor(Color.parseColor(BrowserApplication.nightModeEnabled?"#0C0E12":"#f0f0f0"));
        topImage.setBackgroundResource(BrowserApplication.nightModeEnabled? R.drawable.solid_night_round12:R.drawable.solid_day_round12);
        bottomImage.setBackgroundResource(BrowserApplication.nightModeEnabled? R.drawable.solid_night_round12:R.drawable.solid_day_round12);
        contentLayout.setBackgroundResource(BrowserApplication.nightModeEnabled? R.drawable.solid_night_round12:R.drawable.solid_day_round12);
        rightImage.setBackgroundResource(BrowserApplication.nightModeEnabled? R.drawable.solid_night_round12:R.drawable.solid_day_round12);
        // The four text views share one rule: white at night, tv_title_color by day.
        titleView.setTextColor(getResources().getColor(BrowserApplication.nightModeEnabled? R.color.white:R.color.tv_title_color));
        subtitleView.setTextColor(getResources().getColor(BrowserApplication.nightModeEnabled? R.color.white:R.color.tv_title_color));
        descView.setTextColor(getResources().getColor(BrowserApplication.nightModeEnabled? R.color.white:R.color.tv_title_color));
        footerView.setTextColor(getResources().getColor(BrowserApplication.nightModeEnabled? R.color.white:R.color.tv_title_color));
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_elements;
    }

    /**
     * Android calls this instead of restarting the activity only for the configuration changes the
     * activity is declared to handle. Unlike initViews, unknown orientations fall back to
     * CENTER_CROP here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // 屏幕方向未知或处于特殊状态
            rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
