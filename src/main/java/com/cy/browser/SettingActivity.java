/*
 * Settings screen whose result reports its changes. Each seek bar move saves the progress plus 50
 * as the font size and sets result 89. Clearing the cache switches the result to 99999 with the
 * extra cache=true. The shared data intent and the cacheCleared flag keep a later font change from
 * hiding an earlier clear.
 */
package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cy.browser.utils.BrowserUtils;
import com.cy.browser.utils.ConfigPrefs;

/**
 * Browser settings, started for result 88. The font size (text zoom in percent, 50 to 200) is saved
 * with ConfigPrefs.setFontSize and answered with result 89; after "clear cache" the answer is 99999
 * with extra "cache" true. Extra "recentlyurl" is handed on to the feedback form.
 */
public class SettingActivity extends RootActivity {

    /**
     * One result intent for the whole screen, so the "cache" extra stays set when the font size
     * changes later.
     */
    private final Intent data = new Intent();
    private boolean cacheCleared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设置");
        showBackButton();
        TextView sizeText = findViewById(R.id.font_size_value);
        SeekBar seekBar = findViewById(R.id.font_size_seek);
        int size = ConfigPrefs.getFontSize(this);
        sizeText.setText(size + "%");
        // Progress is the size minus 50; for example, a stored 120% puts the thumb at 70. It is
        // set before the listener is attached, so opening the screen neither saves nor sets a
        // result.
        seekBar.setProgress(size - 50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                ConfigPrefs.setFontSize(SettingActivity.this, progress + 50);
                sizeText.setText((progress + 50) + "%");
                // Once the cache was cleared the code stays 99999, so the caller sees both
                // changes; the size itself is stored in ConfigPrefs and not carried in the result.
                setResult(cacheCleared ? 99999 : 89, data);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.setting_clear_cache).setOnClickListener(v -> {
            cacheCleared = true;
            // The handler records the request in the result and confirms it with a toast.
            setResult(99999, data.putExtra("cache", true));
            BrowserUtils.showCustomToast(this, "缓存已清除");
        });
        findViewById(R.id.setting_feedback).setOnClickListener(v -> startActivity(new Intent(this, FeedBackActivity.class)
                .putExtra("recentlyurl", getIntent().getStringExtra("recentlyurl"))));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }
}
