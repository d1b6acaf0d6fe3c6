/*
 * Keeps app settings in the private "config" SharedPreferences file through a single lazily
 * created instance: search URLs, domains, launch counters, the saved version code and assorted
 * flags. Five JSONArray fields for site data are held only in memory and are never persisted.
 * Every write opens an Editor and calls commit(), which writes to disk synchronously. The
 * constructor loads prefs from the application instance, and methods that take a Context also call
 * ensurePrefs before use.
 */
package com.cy.browser.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.DomainList;

import org.json.JSONArray;

public class AppPreferences {

    private SharedPreferences prefs;
    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static AppPreferences instance;
    /**
     * These site arrays are null until their setter runs and are lost when the process ends.
     */
    private JSONArray siteKeys;
    private JSONArray siteUrls;
    private JSONArray siteIds;
    private JSONArray siteImages;
    private JSONArray siteTitles;
    private String whitelistTag = "whitelist_hwz";
    private String blacklistTag = "blacklist_hwz";

    private AppPreferences() {
        if (prefs == null) {
            // Loads the same "config" file that ensurePrefs would open, using the application
            // context instead of a caller's context.
            prefs = BrowserApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public String getValidDomain() {
        // With no stored value, falls back to the first entry of DomainList.domains.
        return prefs.getString("validdomain", DomainList.domains[0]);
    }

    public void setDefaultSearchUrl(Context context, String url) {
        ensurePrefs(context);
        Editor editor = prefs.edit();
        editor.putString("defaultsearchurl", url);
        editor.commit();
    }

    public String getPreference(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getVersionCode(Context context) {
        ensurePrefs(context);
        return prefs.getInt("versioncode", 0);
    }

    public JSONArray getSiteIds() {
        return siteIds;
    }

    /**
     * Resets the counter to 1 rather than 0, so the run in progress counts as the first.
     */
    public void resetNewRunNumber() {
        Editor editor = prefs.edit();
        editor.putLong("app_new_run_number_key", 1L);
        editor.commit();
    }

    public long getRunNumber() {
        return prefs.getLong("app_run_number_key", 0L);
    }

    public String getItaobaoLink() {
        return prefs.getString("itaobaolink", "");
    }

    public String getBaiduSearchUrl(Context context) {
        ensurePrefs(context);
        return prefs.getString("baidusearchurl", "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=");
    }

    public void setSougouSearchUrl(Context context, String url) {
        ensurePrefs(context);
        Editor editor = prefs.edit();
        editor.putString("sougousearchurl", url);
        editor.commit();
    }

    /**
     * The default appends a fixed percent-encoded query term to whatever getBaiduSearchUrl
     * returns, so changing the stored search URL also changes this default.
     */
    public String getBdFilmUrl(Context context) {
        return prefs.getString("bdfilmurl", getInstance().getBaiduSearchUrl(context) + "%E7%94%B5%E5%BD%B1");
    }

    /**
     * Read-modify-write: a stored 4 becomes 5, and an absent key reads as 0, so the first call
     * stores 1.
     */
    public void incrementDefNumber() {
        Editor editor = prefs.edit();
        editor.putLong("app_def_number_key", getDefNumber() + 1L);
        editor.commit();
    }

    public long getNewRunNumber() {
        return prefs.getLong("app_new_run_number_key", 0L);
    }

    /**
     * Opens "config" only when prefs is still null and never replaces a file that is already
     * loaded.
     */
    public void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
    }

    /**
     * Behaves the same as saveString.
     */
    public void setString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Like the other counters, the missing key reads as 0, so the first launch stores 1.
     */
    public void incrementRunNumber() {
        Editor editor = prefs.edit();
        editor.putLong("app_run_number_key", getRunNumber() + 1L);
        editor.commit();
    }

    public void saveVersionCode(Context context) {
        try {
            ensurePrefs(context);
            // If the package lookup throws NameNotFoundException, the exception is caught and the
            // previously stored versioncode stays unchanged.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            Editor editor = prefs.edit();
            editor.putInt("versioncode", versionCode);
            editor.commit();
        } catch (NameNotFoundException e) {
        }
    }

    public String getSougouSearchUrl(Context context) {
        ensurePrefs(context);
        return prefs.getString("sougousearchurl", "https://wap.sogou.com/web/sl?bid=SOGOU_PARTNER_ID&keyword=");
    }

    public void setSiteImages(JSONArray jsonArray) {
        siteImages = jsonArray;
    }

    public boolean isSearchEngineChanged(Context context) {
        ensurePrefs(context);
        // Reads false until setHasChangeSearchEngine has stored a value.
        return prefs.getBoolean("hasChangeSearchEngine", false);
    }

    public String getDefaultSearchUrl(Context context) {
        ensurePrefs(context);
        return prefs.getString("defaultsearchurl", "https://m.baidu.com/s?from=BAIDU_PARTNER_ID&word=");
    }

    public void setSettingNumber(int settingnumber) {
        Editor editor = prefs.edit();
        editor.putInt("settingnumber_key", settingnumber);
        editor.commit();
    }

    public void incrementNewRunNumber() {
        Editor editor = prefs.edit();
        editor.putLong("app_new_run_number_key", getNewRunNumber() + 1L);
        editor.commit();
    }

    public void toggleNewGameNews() {
        Editor editor = prefs.edit();
        // The key defaults to true, so the first toggle on a fresh install stores false.
        editor.putBoolean("push_new_game_news", !prefs.getBoolean("push_new_game_news", true));
        editor.commit();
    }

    public int getSettingNumber() {
        return prefs.getInt("settingnumber_key", 0);
    }

    public void setBaiduSearchUrl(Context context, String url) {
        ensurePrefs(context);
        Editor editor = prefs.edit();
        editor.putString("baidusearchurl", url);
        editor.commit();
    }

    public long getDefNumber() {
        return prefs.getLong("app_def_number_key", 0L);
    }

    /**
     * Takes an arbitrary key, so callers must avoid the keys used by the typed methods here.
     */
    public void saveString(String key, String value) {
        Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public JSONArray getSiteUrls() {
        return siteUrls;
    }

    public String getGameDomain() {
        return prefs.getString("gamedomain", "h5.games.example");
    }

    public void setHasChangeSearchEngine(Context context, boolean changed) {
        ensurePrefs(context);
        Editor editor = prefs.edit();
        editor.putBoolean("hasChangeSearchEngine", changed);
        editor.commit();
    }

    public void setSiteIds(JSONArray jsonArray) {
        siteIds = jsonArray;
    }

    public int getMarketCommentState() {
        // Reads 0 until setMarketCommentState stores a value.
        return prefs.getInt("marketcomment_state", 0);
    }

    public void setMarketCommentState(int state) {
        Editor editor = prefs.edit();
        editor.putInt("marketcomment_state", state);
        editor.commit();
    }

    public void setSiteUrls(JSONArray jsonArray) {
        siteUrls = jsonArray;
    }

    public JSONArray getSiteImages() {
        return siteImages;
    }

    public void setSiteTitles(JSONArray jsonArray) {
        siteTitles = jsonArray;
    }

    public JSONArray getSiteKeys() {
        return siteKeys;
    }

    public void setSiteKeys(JSONArray jsonArray) {
        siteKeys = jsonArray;
    }

    /**
     * Overwrites the counter that incrementDefNumber builds on; later increments count up from
     * this value.
     */
    public void setDefNumber(long newNumber) {
        Editor editor = prefs.edit();
        editor.putLong("app_def_number_key", newNumber);
        editor.commit();
    }

    public JSONArray getSiteTitles() {
        return siteTitles;
    }
}
