/*
 * Keeps app-wide settings in one lazily created singleton. Counters, flags, search URLs and a
 * stored version code live in the private "config" SharedPreferences. The filter, rule, tab, white
 * and black lists are held only in memory as JSONArray fields. Every preferences write builds an
 * Editor and calls commit, so the value is saved before the setter returns. Methods taking a
 * Context call initPrefs first, but the constructor already opens the same file, so prefs is set
 * either way after getInstance. Getters fall back to defaults such as 0, false or the built-in
 * search URLs when a key was never written.
 */
package com.cy.browser.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.DomainList;

import org.json.JSONArray;

public class AppConfig {
	// 应用运行状态
	public static final String app_run_number_key 		= "app_run_number_key";
	public static final String app_new_run_number_key 	= "app_new_run_number_key";
	public static final String app_def_number_key 		= "app_def_number_key";
	public static final String settingnumber_key 		= "settingnumber_key";
	public static final String push_new_game_news 		= "push_new_game_news";

	public static final String SKEY_MARKETCOMMENT_STATE = "marketcomment_state";
	private static final String SKEY_VERSIONCODE = "versioncode";

	public static final String SKEY_BAIDUSEARCHURL = "baidusearchurl";
	public static final String SKEY_DEFAULTSEARCHURL = "defaultsearchurl";
	public static final String SKEY_VALIDDOMIAN = "validdomain";
	public static final String SKEY_BDFILMURL = "bdfilmurl";

	
	/**
	 * Fallback for both getDefaultSearchUrl and getBaiduSearchUrl when nothing has been saved
	 * under their keys.
	 */
	public static final String DEFAULT_SEARCHURL = "https://m.baidu.com/s?from=YOUR_BAIDU_FROM_ID&word=";
	public static final String DEFAULT_SOUGOUSEARCHURL = "https://wap.sogou.com/web/sl?bid=YOUR_SOGOU_BID&keyword=";
	public static final String SKEY_SOUGOUSEARCHURL = "sougousearchurl";
	public static final String SKEY_HASCHANGESEARCHENGINE = "hasChangeSearchEngine";
	public static final String SKEY_ITAOBAOLINK = "itaobaolink";

	
	/**
	 * Opened by the constructor through the application instance; initPrefs reopens it from a
	 * given Context only if it is still null.
	 */
	private SharedPreferences prefs;

	private AppConfig() {
		super();

		if (prefs == null) {
			prefs = BrowserApplication.getInstance().getSharedPreferences(
					"config", Activity.MODE_PRIVATE);
		}
	}

	/**
	 * Creates the single instance on first use; each later call returns that same object.
	 */
	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}
	
	public void setHasChangeSearchEngine(Context context,boolean has) {
		
		initPrefs(context);

		Editor editor = prefs.edit();

		editor.putBoolean(SKEY_HASCHANGESEARCHENGINE, has);

		editor.commit();
	}
	
	public void setSougouSearchUrl(Context context,String url) {
		
		initPrefs(context);

		Editor editor = prefs.edit();

		editor.putString(SKEY_SOUGOUSEARCHURL, url);

		editor.commit();
	}
	
	public void setBaiduSearchUrl(Context context,String url) {
		
		initPrefs(context);

		Editor editor = prefs.edit();

		editor.putString(SKEY_BAIDUSEARCHURL, url);

		editor.commit();
	}
	
	public void setDefaultSearchUrl(Context context,String url) {
		
		initPrefs(context);

		Editor editor = prefs.edit();

		editor.putString(SKEY_DEFAULTSEARCHURL, url);

		editor.commit();
	}
	
    /**
     * Writes any string under a caller-chosen key without calling initPrefs, relying on the
     * constructor having set prefs; saveValue below does the same.
     */
    public void saveString(String key,String string){
        Editor editor = prefs.edit();

        editor.putString(key, string);

        editor.commit();
    }
    public void saveValue(String key,String value){
        Editor editor = prefs.edit();

        editor.putString(key, value);

        editor.commit();
    }
	/**
	 * These lists are kept only in memory and never written to preferences, so each starts null in
	 * a new process until it is set.
	 */
	public void setFilterList(JSONArray array){
		filterList = array;
	}
	
	public JSONArray getFilterList(){
		return filterList;
	}
	
	public void setRuleList(JSONArray array){
		ruleList = array;
	}
	
	public JSONArray getRuleList(){
		return ruleList;
	}
	
	public void setTabList(JSONArray array){
		tabList = array;
	}
	
	public JSONArray getTabList(){
		return tabList;
	}
	
	public void setWhitelist(JSONArray array) {
		whitelist = array;
	}	
	public void setBlacklist(JSONArray array) {
		blacklist = array;
	}

	public JSONArray getWhitelist() {
		return whitelist;
	}
	
	public JSONArray getBlacklist() {
		return blacklist;
	}
	
	
	
	public long getRunNumber() {
		return prefs.getLong(app_run_number_key, 0);
	}
	
	public long getNewRunNumber() {
		return prefs.getLong(app_new_run_number_key, 0);
	}

	public long getDefNumber() {
		return prefs.getLong(app_def_number_key, 0);
	}

	public int getSettingNumber() {
		return prefs.getInt(settingnumber_key, 0);
	}
	
	//市场评论状态
	public int getMarketCommentState(){
		return prefs.getInt(SKEY_MARKETCOMMENT_STATE, 0);
	}

	public void setMarketCommentState(int state) {
		Editor editor = prefs.edit();

		editor.putInt(SKEY_MARKETCOMMENT_STATE, state);

		editor.commit();
	}

	public void setDefNumber(long n) {
		Editor editor = prefs.edit();

		editor.putLong(app_def_number_key, n);

		editor.commit();
	}

	public void setSettingNumber(int n) {
		Editor editor = prefs.edit();

		editor.putInt(settingnumber_key, n);

		editor.commit();
	}

	/**
	 * Read-modify-write: a stored 4 becomes 5, and an unset counter reads as 0 and becomes 1.
	 */
	public void incrementRunNumber() {
		long index = getRunNumber();

		Editor editor = prefs.edit();

		editor.putLong(app_run_number_key, index + 1);

		editor.commit();
	}
	
	public void incrementNewRunNumber() {
		long index = getNewRunNumber();

		Editor editor = prefs.edit();

		editor.putLong(app_new_run_number_key, index + 1);

		editor.commit();
	}
	
	/**
	 * Stores 1, not 0, so the next incrementNewRunNumber yields 2.
	 */
	public void resetNewRunNumber() {

		Editor editor = prefs.edit();

		editor.putLong(app_new_run_number_key, 1);

		editor.commit();
	}

	public void incrementDefNumber() {
		long index = getDefNumber();

		Editor editor = prefs.edit();

		editor.putLong(app_def_number_key, index + 1);

		editor.commit();
	}

	public void toggleNewGameNews() {
		// An unset flag is treated as true, so the first toggle stores false and the second stores
		// true.
		boolean value = prefs.getBoolean(push_new_game_news, true);
		Editor editor = prefs.edit();

		editor.putBoolean(push_new_game_news, !value);

		editor.commit();
	}
	
	public boolean hasChangedSearchEngine(Context context){
		initPrefs(context);
		// Stays false until setHasChangeSearchEngine stores a value.
		return prefs.getBoolean(SKEY_HASCHANGESEARCHENGINE, false);
	}
	/**
	 * The mode and file name match the constructor's, so both paths see the
	 * same values.
	 */
	public void initPrefs(Context context){
		if(prefs==null){
			prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		}
	}
	
	/**
	 * Returns 0 until saveVersionCode has run at least once.
	 */
	public int getVersionCode(Context context){
		initPrefs(context);
		return prefs.getInt(SKEY_VERSIONCODE, 0);
	}
	/**
	 * Stores the installed package's versionCode. If the package lookup throws
	 * NameNotFoundException, nothing is written and any earlier value stays.
	 */
	public void saveVersionCode(Context context){
		try {
			initPrefs(context);
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			int versionCode = packageInfo.versionCode;
			Editor editor = prefs.edit();
		
			editor.putInt(SKEY_VERSIONCODE, versionCode);
		
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
	public String getDefaultSearchUrl(Context context) {
		initPrefs(context);

		return prefs.getString(SKEY_DEFAULTSEARCHURL, AppConfig.DEFAULT_SEARCHURL);
	}

	public String getBaiduSearchUrl(Context context) {
		initPrefs(context);

		return prefs.getString(SKEY_BAIDUSEARCHURL, AppConfig.DEFAULT_SEARCHURL);
	}
	
	public String getSougouSearchUrl(Context context) {
		initPrefs(context);
		
		return prefs.getString(SKEY_SOUGOUSEARCHURL, AppConfig.DEFAULT_SOUGOUSEARCHURL);
	}
	
	/**
	 * Falls back to the first entry of DomainList.domains, so that array must not be empty.
	 */
	public String getValidDomain() {
		return prefs.getString(SKEY_VALIDDOMIAN, DomainList.domains[0]);
	}
	public String getItaobaoLink() {
		// Returns an empty string when no link has been saved.
		return prefs.getString(SKEY_ITAOBAOLINK,"");
	}
	
	public String getBdFilmUrl(Context context) {
		// The default is computed on every call from the current Baidu search URL plus a fixed
		// encoded suffix. Changing the Baidu URL therefore changes this default too, unless a film
		// URL has been saved under its own key.
		return prefs.getString(SKEY_BDFILMURL, AppConfig.getInstance().getBaiduSearchUrl(context) + "%E7%94%B5%E5%BD%B1");
	}
	

	private JSONArray filterList;
	private JSONArray ruleList;
	private JSONArray tabList;
	private JSONArray whitelist;
	private JSONArray blacklist;
	private String whitelistKey = "whitelist_hwz";
	private String blacklistKey = "blacklist_hwz";
	private static AppConfig instance;

}
