/*
 * Loads all seven settings from the "read_config" preferences once, when getInstance first creates
 * the single instance, and then keeps them in memory. The setters change only that memory copy,
 * and save writes every setting back together. The background index selects from two parallel
 * colour tables, one for the page and one for the bars.
 */
package com.cy.browser.novel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.cy.browser.BrowserApplication;

/**
 * The reader's settings: text size, line and paragraph spacing, background, page mode, theme and
 * read-aloud speed; kept in the preferences by save().
 */
public class ReadConfig {
    // Backgrounds 1-4 as WebFragment numbers them: normal, colour, paper, night
    private static final int[] BACKGROUNDS = {0xFFF5F1E8, 0xFFE3EDCD, 0xFFEAD8B5, 0xFF1E1E1E};
    /**
     * Bar colours, in the same order as BACKGROUNDS, so that one index selects a matching page and
     * bar pair.
     */
    private static final int[] BARS = {0xFFE8E3DA, 0xFFD2DDB8, 0xFFDAC6A0, 0xFF111111};
    private static ReadConfig instance;

    private int fontSize;
    private float lineSpacing;
    private float paragraphSpacing;
    private int bgIndex;
    private int pageModeIndex;
    private int themeIndex;
    private int speed;

    private ReadConfig() {
        SharedPreferences prefs = prefs();
        // Defaults used when nothing was saved: size 18, both spacings 1.2, background 1, page
        // mode 1, theme 0 and speed 5.
        fontSize = prefs.getInt("font_size", 18);
        lineSpacing = prefs.getFloat("line_spacing", 1.2f);
        paragraphSpacing = prefs.getFloat("paragraph_spacing", 1.2f);
        bgIndex = prefs.getInt("bg_index", 1);
        pageModeIndex = prefs.getInt("page_mode", 1);
        themeIndex = prefs.getInt("theme_index", 0);
        speed = prefs.getInt("speed", 5);
    }

    /**
     * Synchronized so that two threads can't each build an instance holding its own copy of the
     * settings.
     */
    public static synchronized ReadConfig getInstance() {
        if (instance == null) {
            instance = new ReadConfig();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        // Needs BrowserApplication.appContext to be set before the first use.
        return BrowserApplication.appContext.getSharedPreferences("read_config", Context.MODE_PRIVATE);
    }

    public void save() {
        // apply changes the preferences in memory at once and writes them to disk in the
        // background.
        prefs().edit().putInt("font_size", fontSize).putFloat("line_spacing", lineSpacing)
                .putFloat("paragraph_spacing", paragraphSpacing).putInt("bg_index", bgIndex)
                .putInt("page_mode", pageModeIndex).putInt("theme_index", themeIndex).putInt("speed", speed).apply();
    }

    public Drawable getBackground(Context context) {
        // Shifts the 1-based index onto the table: background 1 gives (1 + 3) % 4 = 0, the first
        // colour, and 4 gives 3; an index of 0 also gives 3.
        return new ColorDrawable(BACKGROUNDS[(bgIndex + 3) % BACKGROUNDS.length]);
    }

    public int getBarColor() {
        return BARS[(bgIndex + 3) % BARS.length];
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        this.paragraphSpacing = paragraphSpacing;
    }

    public int getBgIndex() {
        return bgIndex;
    }

    public void setBgIndex(int bgIndex) {
        this.bgIndex = bgIndex;
    }

    public int getPageModeIndex() {
        return pageModeIndex;
    }

    public void setThemeIndex(int themeIndex) {
        this.themeIndex = themeIndex;
        this.pageModeIndex = themeIndex;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
