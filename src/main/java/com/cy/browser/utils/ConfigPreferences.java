/*
 * Persists the browser's settings, flags, counters and small records in one private
 * SharedPreferences file named config, through static getter and setter pairs that each read or
 * write one fixed key. Every accessor obtains the store through getPrefs, so all methods share
 * that file, and any two methods using the same key string see the same value. Setters write
 * through a fresh editor and finish with either commit, which blocks until the write reaches disk,
 * or apply, which updates memory at once and writes in the background. A few methods build on
 * others: counters read the current value before writing the next one, per-domain login details
 * are kept as a single Gson JSON string, and a string list is spread over a count key plus one key
 * per index.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and keeps no state of its own besides two key names; every value lives
 * in the preferences file, so a read returns whatever any caller last wrote under that key.
 */
public class ConfigPreferences {

    /**
     * Key holding how many items setHashCodeList last wrote; getHashCodeList reads exactly this
     * many indexed entries and ignores any others.
     */
    private static String hashCodeListCountKey = "hashcodelistfragmentno";
    /**
     * Prefix for the per-item keys: item i is stored under this prefix followed by the decimal
     * index, so index 3 is stored under the prefix with "3" appended.
     */
    private static String hashCodeListItemKey = "hashcodelistfragmentstring";

    /**
     * Uses commit, so the position is on disk by the time this returns; getCurrentPosition reads
     * the same key.
     */
    public static void setCurrentPosition(Context context, int currentPosition){

        SharedPreferences pref = getPrefs(context);

        pref.edit().putInt("getCurrentPosition", currentPosition).commit();
    }

    public static int getCurrentPosition(Context context){

        SharedPreferences pref = getPrefs(context);

        // Returns 0 when nothing has been stored, so a first run and an explicitly saved 0 cannot
        // be told apart.
        return pref.getInt("getCurrentPosition", 0);
    }

    public static void setCanRestore(Context context, boolean isCanRestore){


        SharedPreferences pref = getPrefs(context);

        pref.edit().putBoolean("getCanRestore", isCanRestore).commit();
    }

    public static boolean isCanRestore(Context context){

        SharedPreferences pref = getPrefs(context);

        // Defaults to false, so restoring stays off until setCanRestore(true) has been called at
        // least once.
        return pref.getBoolean("getCanRestore", false);
    }

    public static void setWebUrls(Context context, String webUrl){


        SharedPreferences pref = getPrefs(context);

        pref.edit().putString("getWebUrls", webUrl).commit();
    }

    public static String getWebUrls(Context context){

        SharedPreferences pref = getPrefs(context);

        // When no URL string has been saved, the literal default shown here is returned exactly as
        // written, so callers always get a non-null string from this method.
        return pref.getString("getWebUrls", "^file:///android_asset/home/custompage.html");
    }

    public static void setTabCount(Context context, int tabCount){
        SharedPreferences pref = getPrefs(context);

        pref.edit().putInt("getTabCount", tabCount).commit();
    }

    public static int getTabCount(Context context){

        SharedPreferences pref = getPrefs(context);

        // Defaults to 0 before any tab count has been saved.
        return pref.getInt("getTabCount", 0);
    }

    public static void setMyVideoPlayerNoDestory(Context context, Boolean video){//视频播放页面是否销毁

        SharedPreferences pref = getPrefs(context);

        // The Boolean argument is unboxed for putBoolean, so passing null throws a
        // NullPointerException before anything is written.
        pref.edit().putBoolean("MYVIDEOPLAYERNODESTORY", video).commit();
    }

    public static Boolean isMyVideoPlayerNoDestory(Context context){

        SharedPreferences pref = getPrefs(context);

        // The primitive result is boxed on return, so this Boolean is never null even though the
        // return type allows it.
        return pref.getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    /**
     * Writes any caller-chosen key into the same config file, so a key passed here can overwrite a
     * value owned by one of the named accessors; read it back with getStringOrEmpty or
     * getStringWithDefault.
     */
    public static void putString(Context context, String key, String value){

        SharedPreferences prefs = getPrefs(context);

        prefs.edit().putString(key, value).commit();
    }


    /**
     * Builds the key by appending the version name to "ReviewState", so a version name of 2.1
     * reads the key ReviewState2.1; each version therefore has its own flag, and a version never
     * marked returns "0".
     */
    public static String getReviewState(Context context, String versionName){
        if (versionName==""){
            // Looks up the installed package's versionName; if the package lookup throws, the
            // stack trace is printed and versionName keeps its current value, so the key becomes
            // the prefix followed by that value.
            try {
                versionName =  context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        String updateFlag = "ReviewState"+versionName;
        SharedPreferences prefs = getPrefs(context);
        // Returns the stored string, or "0" when markReviewed was never called for this version
        // name.
        return prefs.getString(updateFlag, "0");
    }

    public static void markReviewed(Context context, String versionName){

        SharedPreferences prefs = getPrefs(context);

        // Writes "1" under the same per-version key that getReviewState reads, using commit so the
        // flag is on disk before returning.
        prefs.edit().putString("ReviewState"+versionName, "1").commit();
    }

    //当前版本是否已标记为审核状态
    public static boolean isReviewed(Context context){
        // Passes an empty version name so getReviewState looks up the installed app's own version;
        // the result is true only when the stored string is exactly "1".
        return getReviewState(context, "").equals("1");
    }

    // 设置二维码显示通知栏是否点过X
    public static void setShowImgNotice(Context context,
                                        boolean showImgNotice) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit; isShowImgNotice reads it back with a default of false.
        prefs.edit().putBoolean("show_img_notice", showImgNotice).commit();
    }

    // 获取二维码显示通知栏是否点过X
    public static boolean isShowImgNotice(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("show_img_notice", false);
    }

    // 设置下载显示通知栏是否点过X
    public static void setShowDownloadNotice(Context context,
                                             boolean showDownloadNotice) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit under show_download_notice; isShowDownloadNotice returns false until
        // this has been called with true.
        prefs.edit().putBoolean("show_download_notice", showDownloadNotice).commit();
    }

    public static boolean isShowDownloadNotice(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("show_download_notice", false);
    }

    // 获取是否需要图片无痕浏览
    public static void setOriStatus(Context context, int oriStatus) {
        SharedPreferences prefs = getPrefs(context);
        // Stored as an int; getOriStatus returns 1 when nothing has been saved yet.
        prefs.edit().putInt("ori_status", oriStatus).commit();
    }

    //返回是否需要图片无痕浏览
    public static int getOriStatus(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("ori_status", 1);
    }

    //视频是否放在资讯
    public static void setShowPushBo(Context context, boolean showPushBo) {
        SharedPreferences prefs = getPrefs(context);
        // Stored under the key name_setting_show_push_bo, which isShowPushBo reads with a default
        // of true.
        prefs.edit().putBoolean("name_setting_show_push_bo", showPushBo).commit();
    }

    //返回视频是否放在资讯
    public static boolean isShowPushBo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("name_setting_show_push_bo", true);
    }

    //阅读模式字号
    public static void setFontSize(Context context, int fontSize) {
        SharedPreferences prefs = getPrefs(context);
        // Stored as a plain int; getFontSize returns 100 before any size has been saved.
        prefs.edit().putInt("fontsize", fontSize).commit();
    }

    //返回阅读模式字号
    public static int getFontSize(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("fontsize", 100);
    }

    //0 正常；1夜间；2夜间——感应光线；3跟随系统设置
    public static void setNightBrightness(Context context, int brightness) {
        SharedPreferences prefs = getPrefs(context);
        // Written under the same key literal that getNightBrightness reads; that getter returns 92
        // when nothing has been stored.
        prefs.edit().putInt("name_nightcolor_md5", brightness).commit();
    }

    public static int getNightBrightness(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("name_nightcolor_md5", 92);
    }

    public static void setSugMd5(Context context, String sugMd5) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString("name_sug_md5", sugMd5).commit();
    }

    public static String getSugMd5(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns an empty string, not null, when no value has been saved, so callers can compare
        // without a null check.
        return prefs.getString("name_sug_md5", "");
    }
    //是否显示广告
    public static void setShowAd(Context context, boolean showAd) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean("name_isshowad_sp", showAd).commit();
    }

    public static boolean isShowAd(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to true, so ads are shown until setShowAd(false) has been stored.
        return prefs.getBoolean("name_isshowad_sp", true);
    }
    //返回是否展示小说
    public static boolean isSettingShowBook(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads name_setting_show_book_bo and returns true when the key has never been written.
        return prefs.getBoolean("name_setting_show_book_bo", true);
    }

    public static void setSettingNoNotice(Context context, boolean setNoNotice) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putBoolean("name_setting_no_notice", setNoNotice).commit();
    }

    public static boolean isSettingNoNotice(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to true when setSettingNoNotice has never been called.
        return prefs.getBoolean("name_setting_no_notice", true);
    }

    //返回是否展示游戏
    public static boolean isSettingShowGame(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads name_setting_show_game_bo, defaulting to true.
        return prefs.getBoolean("name_setting_show_game_bo", true);
    }

    //返回是否展示信息流
    public static boolean isSettingShowNews(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads name_setting_show_news_bo, defaulting to true.
        return prefs.getBoolean("name_setting_show_news_bo", true);
    }

    //设置登录方式(0未登录；1普通登录；2qq登录；3微信登录)
    public static void setUserLoginType(Context context, int loginType) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt("name_userlogintype_sp", loginType).commit();
    }

    public static int getUserLoginType(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 0 before any login type has been saved; any other int a caller stored is
        // returned unchanged, with no range check.
        return prefs.getInt("name_userlogintype_sp", 0);
    }

    //设置是否登录
    public static void setUserIsPost(Context context, boolean isPost) {
        SharedPreferences prefs = getPrefs(context);
        // Stores the flag with commit under name_userispost_sp.
        prefs.edit().putBoolean("name_userispost_sp", isPost).commit();
    }

    //设置用户名
    public static void setUsername(Context context, String username) {
        SharedPreferences prefs = getPrefs(context);
        // Uses the same key, name_username_sp, that getUsername at the end of the class reads.
        prefs.edit().putString("name_username_sp", username).commit();
    }

    //设置用户ICON
    public static void setUserIcon(Context context, String userIcon) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString("name_usericon_sp", userIcon).commit();
    }

    //返回用户ICON
    public static String getUserIcon(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns null, not an empty string, when no icon has been saved, so callers must check
        // for null.
        return prefs.getString("name_usericon_sp", null);
    }

    //设置反馈是否收到结果
    public static void setFeedback(Context context, boolean isFeedback) {
        SharedPreferences prefs = getPrefs(context);
        // Shares the key name_feedback with isFeedback, which defaults to false.
        prefs.edit().putBoolean("name_feedback", isFeedback).commit();
    }

    //设置是否版本升级
    public static void setVersionFlag(Context context, boolean versionFlag) {
        SharedPreferences prefs = getPrefs(context);
        // Shares the key name_version_int with isVersionFlag, which defaults to true, so the flag
        // reads as set until false is stored.
        prefs.edit().putBoolean("name_version_int", versionFlag).commit();
    }

    //返回反馈是否收到结果
    public static boolean isFeedback(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("name_feedback", false);
    }
    //返回是否版本升级
    public static boolean isVersionFlag(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("name_version_int", true);
    }

    //设置是否自动显示全屏
    public static void setFullscreen(Context context, boolean isFullscreen) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit; isFullscreen defaults to false.
        prefs.edit().putBoolean("name_isfullscreen_sp", isFullscreen).commit();
    }

    public static boolean isFullscreen(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("name_isfullscreen_sp", false);
    }

    //设置UA标识
    public static void setUaStatus(Context context, int uaStatus) {
        SharedPreferences prefs = getPrefs(context);
        // Stored as an int; getUaStatus returns 1 when nothing has been saved.
        prefs.edit().putInt("name_ua_status", uaStatus).commit();
    }

    public static int getUaStatus(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("name_ua_status", 1);
    }

    //布局样式
    public static void setAdBlockShape(Context context, boolean adBlockShape) {
        SharedPreferences prefs = getPrefs(context);
        // Uses apply, so later reads in this process see the value at once while the disk write
        // happens in the background, unlike the commit-based setters above.
        prefs.edit().putBoolean("ad_block_shape", adBlockShape).apply();
    }

    public static boolean isAdBlockShape(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("ad_block_shape", false);
    }

    //天气更新时间
    public static void setWeatherTime(Context context, long weatherTime) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with putLong, so it must be read with getLong; reading this key with getInt would
        // throw a ClassCastException.
        prefs.edit().putLong("weather_time", weatherTime).commit();
    }

    public static long getWeatherTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 0 when no time has been stored, which callers see as the earliest possible time.
        return prefs.getLong("weather_time", 0);
    }

    //插入评论时间戳字段comment_date
    public static void setCommentDate(Context context, String commentDate) {
        SharedPreferences prefs = getPrefs(context);
        // Dates are kept as strings, so any ordering or arithmetic has to be done by the caller
        // after parsing.
        prefs.edit().putString("comment_date", commentDate).commit();
    }

    public static String getCommentDate(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to the string "0", not an empty string.
        return prefs.getString("comment_date", "0");
    }

    //更新时间戳字段comment_date_night
    public static void setCommentDateNight(Context context, String commentDateNight) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString("comment_date_night", commentDateNight).commit();
    }

    public static String getCommentDateNight(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to the string "0" when comment_date_night has never been written.
        return prefs.getString("comment_date_night", "0");
    }

    //更新时间戳字段run_date
    public static void setRunDate(Context context, String runDate) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString("run_date", runDate).commit();
    }

    public static String getRunDate(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Defaults to the string "0" when run_date has never been written.
        return prefs.getString("run_date", "0");
    }

    //更新规定时间内运行次数runNum_night
    public static void setRunNumNight(Context context, int runNumNight) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt("runNum_night", runNumNight).commit();
    }

    public static int getRunNumNight(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 0 before any run count has been stored.
        return prefs.getInt("runNum_night", 0);
    }

    //弹窗次数统计dialog_times_night
    public static void incrementDialogTimesNight(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads the current count (0 if unset) and writes it back plus one; for example a stored 2
        // becomes 3, and the first call stores 1.
        int dialogTimes = prefs.getInt("dialog_times_night", 0);
        // The read and the write are two separate steps, so two callers running at the same moment
        // can both read the same value and store the same result.
        prefs.edit().putInt("dialog_times_night", dialogTimes + 1).commit();
    }

    public static int getDialogTimesNight(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("dialog_times_night", 0);
    }

    //设置无痕浏览广告拦截剩余时间
    public static void setAdBlockRemainingTime(Context context, String adBlockRemainingTime) {
        SharedPreferences prefs = getPrefs(context);
        // Uses apply; getAdBlockRemainingTime returns an empty string until a value has been
        // saved.
        prefs.edit().putString("ad_block_remaining_time", adBlockRemainingTime).apply();
    }

    //获取时间
    public static String getAdBlockRemainingTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("ad_block_remaining_time", "");
    }

    //设置无痕浏览选择规则列表
    public static void setClearCacheType(Context context, String clearCacheType) {
        SharedPreferences prefs = getPrefs(context);
        // Stored as a single string; getClearCacheType returns an empty string when nothing has
        // been saved.
        prefs.edit().putString("name_clear_cache_type", clearCacheType).commit();
    }

    //获取规则列表
    public static String getClearCacheType(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString("name_clear_cache_type", "");
    }

    //无痕浏览广告拦截切换按钮
    public static void setEnabledAbp(Context context, boolean enabledAbp) {
        SharedPreferences pref = getPrefs(context);

        pref.edit().putBoolean("enabledAbp", enabledAbp).apply();
    }

    public static boolean isEnabledAbp(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Defaults to true, so the switch is on until false has been stored with setEnabledAbp.
        return pref.getBoolean("enabledAbp", true);
    }

    //无痕浏览广告被拦截条目总数
    public static int getAdBlockTotal(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads the int under AD_BLOCK_TOTAL and returns 0 when the key is absent.
        return prefs.getInt("AD_BLOCK_TOTAL", 0);
    }

    //全屏播放时View顶部的margin左
    public static void setFullX(Context context, int fullX) {
        SharedPreferences pref = getPrefs(context);

        // Uses apply; getFullX returns -1 until a value has been stored, so callers can tell a
        // saved 0 from an unset value.
        pref.edit().putInt("full_x", fullX).apply();
    }

    //全屏播放时View顶部的margin左
    public static int getFullX(Context context) {
        SharedPreferences pref = getPrefs(context);
        return pref.getInt("full_x", -1);
    }
    //全屏播放时View顶部的margin上
    public static void setFullY(Context context, int fullY) {
        SharedPreferences pref = getPrefs(context);

        // Uses apply; getFullY returns -1 when nothing has been stored.
        pref.edit().putInt("full_y", fullY).apply();
    }

    //全屏播放时View顶部的margin上
    public static int getFullY(Context context) {
        SharedPreferences pref = getPrefs(context);
        return pref.getInt("full_y", -1);
    }

    public static void setFullFirstOpen(Context context, boolean fullFirstOpen) {
        SharedPreferences pref = getPrefs(context);

        // Stored with commit; isFullFirstOpen defaults to false.
        pref.edit().putBoolean("full_firstOpen", fullFirstOpen).commit();
    }

    public static boolean isFullFirstOpen(Context context) {
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("full_firstOpen", false);
    }

    public static void setCanZoomP(Context context, boolean canZoomP){
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit under canzoomp; isCanZoomP defaults to false.
        prefs.edit().putBoolean("canzoomp", canZoomP).commit();
    }

    public static boolean isCanZoomP(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("canzoomp", false);
    }

    //百度搜索02版本分享成功后修改UA
    public static void setBaiduChangeUa(Context context, boolean changeUa) {
        SharedPreferences pref = getPrefs(context);

        // Uses apply, so the flag is visible to isBaiduChangeUa at once but reaches disk later.
        pref.edit().putBoolean("BAIDU_CHANGE_UA", changeUa).apply();
    }

    public static boolean isBaiduChangeUa(Context context) {
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("BAIDU_CHANGE_UA", false);
    }

    //手动关闭FastBar变量
    public static void setManualDelFastbar(Context context, boolean manualDel) {
        SharedPreferences pref = getPrefs(context);

        // Stored with commit under MANUAL_DEL_FASTBAR.
        pref.edit().putBoolean("MANUAL_DEL_FASTBAR", manualDel).commit();
    }

    public static void setTestNum(Context context, int testNum) {
        SharedPreferences pref = getPrefs(context);

        pref.edit().putInt("getTestNum", testNum).commit();
    }

    public static int getTestNum(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Returns -1 when no number has been stored, which keeps it apart from any saved 0.
        return pref.getInt("getTestNum", -1);
    }

    public static void setOpenTranslateType(Context context, boolean openAd) {
        SharedPreferences pref = getPrefs(context);

        // Stores the given boolean under OPEN_TRANSLATE_TYPE; isOpenTranslateType returns false
        // until true is written.
        pref.edit().putBoolean("OPEN_TRANSLATE_TYPE", openAd).commit();
    }

    public static boolean isOpenTranslateType(Context context) {
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("OPEN_TRANSLATE_TYPE", false);
    }

    public static void setSysHeight(Context context, int sysHeight){

        SharedPreferences pref = getPrefs(context);

           // Stored under sys_height with commit.
           pref.edit().putInt("sys_height", sysHeight).commit();
    }

    public static void setSysWidth(Context context, int sysWidth){
        SharedPreferences pref = getPrefs(context);

        // Uses the key sys_width, which getSysWidth reads with a default of 0; this is a separate
        // key from ScreenWidth_int.
        pref.edit().putInt("sys_width", sysWidth).commit();
    }

    //当前选择的城市
    public static String getCurrentChoiceCity(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns an empty string when no city has been chosen.
        return prefs.getString("name_current_choice_city", "");
    }

    //设置当前选择的城市
    public static void setCurrentChoiceCity(Context context, String currentCityTime) {
        SharedPreferences prefs = getPrefs(context);
        // Overwrites any previously chosen city under the same key with commit.
        prefs.edit().putString("name_current_choice_city", currentCityTime).commit();
    }

    //返回系统信息(分辨率、屏幕宽度)
    public static int getScreenWidth(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 360 when setScreenWidth has never been called, unlike getSysWidth, whose default
        // is 0.
        return prefs.getInt("ScreenWidth_int", 360);
    }

    //设置系统信息(分辨率、屏幕宽度)
    public static void setScreenWidth(Context context, int screenWidth) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt("ScreenWidth_int", screenWidth).commit();
    }

    //返回系统信息(分辨率、屏幕宽度)
    public static int getSysWidth(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Reads the value that setSysWidth stored, or 0 if it was never set.
        return prefs.getInt("sys_width", 0);
    }

    //返回当前app的versioncode
    public static int getVersionCodeApp(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 0 before any version code has been saved, which is lower than any real code a
        // caller would store.
        return prefs.getInt("VersionCode_app", 0);
    }

    //设置当前app的versioncode
    public static void setVersionCodeApp(Context context, int VersionCode) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt("VersionCode_app", VersionCode).commit();
    }

    public static void setWhetherHwComment(Context context, boolean whetherHwComment){
        SharedPreferences pref = getPrefs(context);

        // Uses apply; isWhetherHwComment defaults to false.
        pref.edit().putBoolean("whether_hw_comment", whetherHwComment).apply();
    }

    public static boolean isWhetherHwComment(Context context){
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("whether_hw_comment", false);
    }

    public static void setCancelSearchDialog(Context context, boolean cancelSearchDialog){
        SharedPreferences pref = getPrefs(context);

        // Uses apply, so isCancelSearchDialog sees the new value at once.
        pref.edit().putBoolean("cancelsearchDialog", cancelSearchDialog).apply();
    }

    public static Boolean isCancelSearchDialog(Context context){
        SharedPreferences pref = getPrefs(context);

        // Boxed from a primitive read, so the returned Boolean is never null.
        return pref.getBoolean("cancelsearchDialog", false);
    }

    public static void setCancelNovelDialog(Context context, boolean cancelNovelDialog){
        SharedPreferences pref = getPrefs(context);

        // Uses apply; isCancelNovelDialog defaults to false and never returns null.
        pref.edit().putBoolean("cancelnoveldialog", cancelNovelDialog).apply();
    }

    public static Boolean isCancelNovelDialog(Context context){
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("cancelnoveldialog", false);
    }

    public static void setCancelPlayerDialog(Context context, boolean cancelPlayerDialog){
        SharedPreferences pref = getPrefs(context);

        // Uses apply; isCancelPlayerDialog defaults to false and never returns null.
        pref.edit().putBoolean("cancelplayerDialog", cancelPlayerDialog).apply();
    }

    public static Boolean isCancelPlayerDialog(Context context){
        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("cancelplayerDialog", false);
    }

    public static int getSaveSearchNum(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 0 before updateSaveSearchNum has ever run.
        return prefs.getInt("save_search_num", 0);
    }

    public static void updateSaveSearchNum(Context context, int num) {
        SharedPreferences prefs = getPrefs(context);
        // A num of 0 resets the counter; any other value, negative ones included, adds exactly one
        // instead of adding num, so with 4 stored and num 7 the result is 5.
        if(num == 0){
            prefs.edit().putInt("save_search_num", 0).apply();
        }else{
            // Reads the current count through getSaveSearchNum before writing, so the write uses
            // whatever value is in memory at that moment, including earlier apply writes.
            prefs.edit().putInt("save_search_num", getSaveSearchNum(context) + 1).apply();
        }
    }

    public static int getSaveWatchTvNum(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("save_watchtv_num", 0);
    }


    public static void updateSaveWatchTvNum(Context context, int num) {
        SharedPreferences prefs = getPrefs(context);
        // Same rule as updateSaveSearchNum: 0 resets the counter, any other num adds one to the
        // stored count.
        if(num == 0){
            prefs.edit().putInt("save_watchtv_num", 0).apply();
        }else{
            prefs.edit().putInt("save_watchtv_num", getSaveWatchTvNum(context) + 1).apply();
        }
    }


    public static int getSaveFictionNum(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("save_fiction_num", 0);
    }

    public static void updateSaveFictionNum(Context context, int num) {
        SharedPreferences prefs = getPrefs(context);
        // 0 resets the counter; any other num adds one to the value returned by getSaveFictionNum.
        if(num == 0){
            prefs.edit().putInt("save_fiction_num", 0).apply();
        }else{
            prefs.edit().putInt("save_fiction_num", getSaveFictionNum(context) + 1).apply();
        }
    }

    //用户登录后，关闭cookie时重设 历史/收藏夹云同步选项
    public static void setCloudSync(Context context, boolean setCloudSync) {
        SharedPreferences pref = getPrefs(context);

        // The overall sync flag and the history, home icon and bookmark flags below use four
        // separate keys, so setting one does not change the others.
        pref.edit().putBoolean("CLOUD_SYNCHRONIZATION", setCloudSync).commit();
    }
    //返回历史/收藏夹云同步选项
    public static boolean isCloudSync(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Defaults to true, so sync reads as enabled until false has been stored.
        return pref.getBoolean("CLOUD_SYNCHRONIZATION", true);
    }
    //用户登录后，关闭cookie时重设 历史云同步选项
    public static void setCloudSyncHistory(Context context, boolean CLOUD_SYNCHRONIZATION_History) {
        SharedPreferences pref = getPrefs(context);

        pref.edit().putBoolean("CLOUD_SYNCHRONIZATION_HISTORY", CLOUD_SYNCHRONIZATION_History).commit();
    }

    public static boolean isCloudSyncHistory(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Defaults to true when the history sync flag has never been written.
        return pref.getBoolean("CLOUD_SYNCHRONIZATION_HISTORY", true);
    }

    //用户登录后，关闭cookie时重设 主页图标云同步选项
    public static void setCloudSyncHomeIcon(Context context, boolean CLOUD_SYNCHRONIZATION_Homeicon) {
        SharedPreferences pref = getPrefs(context);

        pref.edit().putBoolean("CLOUD_SYNCHRONIZATION_HOMEICON", CLOUD_SYNCHRONIZATION_Homeicon).commit();
    }

    public static boolean isCloudSyncHomeIcon(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Defaults to true when the home icon sync flag has never been written.
        return pref.getBoolean("CLOUD_SYNCHRONIZATION_HOMEICON", true);
    }

    //用户登录后，关闭cookie时重设 书签云同步选项
    public static void setCloudSyncBookmark(Context context, boolean CLOUD_SYNCHRONIZATION_Bookmark) {
        SharedPreferences pref = getPrefs(context);

        pref.edit().putBoolean("CLOUD_SYNCHRONIZATION_BOOKMARK", CLOUD_SYNCHRONIZATION_Bookmark).commit();
    }

    public static boolean isCloudSyncBookmark(Context context) {
        SharedPreferences pref = getPrefs(context);

        // Defaults to true when the bookmark sync flag has never been written.
        return pref.getBoolean("CLOUD_SYNCHRONIZATION_BOOKMARK", true);
    }

    //是否拥有权限标识
    public static void setHavePermission(Context context, boolean permission){

        SharedPreferences pref = getPrefs(context);
        // Uses apply; isHavePermission returns false until true has been stored.
        pref.edit().putBoolean("is_have_permission", permission).apply();
    }

    public static boolean isHavePermission(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("is_have_permission", false);
    }



    //获取存储权限状态
    public static void setStoragePermission(Context context, boolean status){
        SharedPreferences pref = getPrefs(context);
        // Records a caller-supplied state only and does not query the system; isStoragePermission
        // returns false until true is written.
        pref.edit().putBoolean("storage_permission_state", status).apply();
    }

    public static boolean isStoragePermission(Context context){

        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("storage_permission_state", false);
    }


    //获取定位权限状态
    public static void setLocationPermission(Context context, boolean status){
        SharedPreferences pref = getPrefs(context);
        // Records the given location flag with apply; isLocationPermission defaults to false.
        pref.edit().putBoolean("location_permission_state", status).apply();
    }

    public static boolean isLocationPermission(Context context){

        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("location_permission_state", false);
    }

    //获取相机权限状态
    public static void setCameraPermission(Context context, boolean status){
        SharedPreferences pref = getPrefs(context);
        // Records the given camera flag with apply; isCameraPermission defaults to false.
        pref.edit().putBoolean("camera_permission_state", status).apply();
    }

    public static boolean isCameraPermission(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("camera_permission_state", false);
    }

    //手动取消了文件存储权限检测，检测过一次则为false
    public static void setManualStoragePermission(Context context, boolean status){
        SharedPreferences pref = getPrefs(context);
        // Stored with commit; isManualStoragePermission defaults to true, so it reads as true
        // until false has been written.
        pref.edit().putBoolean("manual_storage_permission", status).commit();
    }

    public static boolean isManualStoragePermission(Context context){
        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("manual_storage_permission", true);
    }

    //视频引导动画
    public static void setVideoGuide(Context context, boolean videoGuide){

        SharedPreferences pref = getPrefs(context);
        // Stored with commit; isVideoGuide defaults to false.
        pref.edit().putBoolean("video_guide", videoGuide).commit();
    }

    public static boolean isVideoGuide(Context context){

        SharedPreferences pref = getPrefs(context);
        return pref.getBoolean("video_guide", false);
    }

    public static void setActivityFinishState(Context context, Boolean activityFinishState){

        SharedPreferences pref = getPrefs(context);

        // The Boolean argument is unboxed here, so a null value throws a NullPointerException
        // instead of being stored.
        pref.edit().putBoolean("ACTIVITYFINISHSTATE", activityFinishState).commit();
    }

    public static Boolean isActivityFinishState(Context context){

        SharedPreferences pref = getPrefs(context);

        return pref.getBoolean("ACTIVITYFINISHSTATE", false);
    }

    // 获取字符串型设置选项
    public static String getStringOrEmpty(Context context, String sp) {
        // Delegates with an empty-string default, so the result is never null unless null itself
        // was stored.
        return getStringWithDefault(context,sp,"");
    }

    // 获取字符串型设置选项
    public static String getStringWithDefault(Context context, String sp,String defaultValue) {
        SharedPreferences prefs = getPrefs(context);
        // SharedPreferences.getString throws a ClassCastException if the key holds a non-string
        // value, such as one written by the int or boolean setters.
        return prefs.getString(sp,defaultValue);
    }


    public static void setSpCurrentCity(Context context, String location) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit under sp_currentcity.
        prefs.edit().putString("sp_currentcity", location).commit();
    }

    public static void setSpNoLocation(Context context, String spNoLocation) {

        SharedPreferences prefs = getPrefs(context);
        // Stored with apply under spNoLocation.
        prefs.edit().putString("spNoLocation", spNoLocation).apply();
    }

    public static void setNewUserNews(Context context, boolean isNewUserLogin) {

        SharedPreferences prefs = getPrefs(context);
        // Stored with apply; isNewUserNews defaults to false.
        prefs.edit().putBoolean("ISNEWUSERNEWS", isNewUserLogin).apply();
    }

    public static boolean isNewUserNews(Context context) {

        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("ISNEWUSERNEWS", false);
    }

    //广告导航栏红点按钮
    public static void setAdReddotClickTime(Context context, String adReddotClickTime) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putString("ad_reddot_click_time", adReddotClickTime).apply();
    }

    //获取时间
    public static String getAdReddotClickTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns the string "-1" when no click time has been saved.
        return prefs.getString("ad_reddot_click_time", "-1");
    }
    //广告导航栏红点按钮
    public static void setAdReddotClicked(Context context, boolean adReddotClicked) {
        SharedPreferences prefs = getPrefs(context);
        // Uses apply; isAdReddotClicked defaults to false.
        prefs.edit().putBoolean("ad_reddot_isclick", adReddotClicked).apply();
    }

    public static boolean isAdReddotClicked(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("ad_reddot_isclick", false);
    }

    //视频菜单加速前进后退
    public static void setForwardBackSpeed(Context context, int forwardBackSpeed) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit().putInt("FORWARDBACKSPEED", forwardBackSpeed).apply();
    }

    public static int getForwardBackSpeed(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Returns 1 when no speed has been saved.
        return prefs.getInt("FORWARDBACKSPEED", 1);
    }

    //pause状态的时间产生
    public static void setPauseTimeNow(Context context) {

        SharedPreferences prefs = getPrefs(context);
        // Stores the current wall-clock time in milliseconds since the epoch, so the value depends
        // on the device clock.
        prefs.edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    //重置pause状态的时间
    public static void resetPauseTime(Context context) {

        SharedPreferences prefs = getPrefs(context);
        // Writes 0, the same value getPauseTime returns when nothing was ever stored, so a reset
        // key and an unset key read the same.
        prefs.edit().putLong("name_pausetime", 0).apply();
    }

    //pause状态的时间
    public static long getPauseTime(Context context) {

        SharedPreferences prefs = getPrefs(context);
        // Returns 0 both before the first setPauseTimeNow and after resetPauseTime.
        return prefs.getLong("name_pausetime", 0);
    }

    public static void setRestoreWebview(Context context, boolean mrestoreflag) {

        SharedPreferences prefs = getPrefs(context);
        // Stored with commit; isRestoreWebview returns true until false has been written.
        prefs.edit().putBoolean("restorewebview", mrestoreflag).commit();
    }

    //返回结果
    public static boolean isRestoreWebview(Context context) {

        SharedPreferences prefs = getPrefs(context);
        return prefs.getBoolean("restorewebview", true);
    }

    public static boolean isHasComment(Context context) {

        SharedPreferences prefs = getPrefs(context);
        // Defaults to false until setHasComment(true) has been stored.
        return prefs.getBoolean("hasComment", false);
    }

    public static void setHasComment(Context context, boolean status){

        SharedPreferences pref = getPrefs(context);
        pref.edit().putBoolean("hasComment", status).commit();
    }

    public static void setDownloadPosition(Context context, int position){

        SharedPreferences pref = getPrefs(context);
        // Stored with commit; getDownloadPosition returns 2 when nothing has been saved.
        pref.edit().putInt("download_position", position).commit();
    }

    public static int getDownloadPosition(Context context){
        SharedPreferences pref = getPrefs(context);

        return pref.getInt("download_position", 2);
    }

    //Activity状态保存
    public static void setBookmarkRecyclerViewPosition(Context context, int postion) {
        SharedPreferences prefs = getPrefs(context);
        // Stored with commit under BOOKMARK_RECYCLERVIEW_POSTION; the getter returns 0 when unset.
        prefs.edit().putInt("BOOKMARK_RECYCLERVIEW_POSTION", postion).commit();
    }

    public static int getBookmarkRecyclerViewPosition(Context context) {

        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt("BOOKMARK_RECYCLERVIEW_POSTION", 0);
    }

    //按域名保存登录信息
    public static void putDomainLoginInfo(Context context, String domainUrl, Map<String, String> loginInfo) {
        // Reads the whole map, replaces or adds the entry for this domain, then writes the full
        // map back as one JSON string, so a second call for the same domain replaces its earlier
        // details.
        Map<String, Map<String, String>> domainLoginInfo = getDomainLoginInfo(context);
        domainLoginInfo.put(domainUrl, loginInfo);

        // Serialising the entire map on every call makes the cost grow with the number of stored
        // domains.
        Gson gson = new Gson();
        String jsondomainLoginInfo = gson.toJson(domainLoginInfo);

        SharedPreferences prefs = getPrefs(context);
        // Uses apply, so getDomainLoginInfo sees the new JSON at once in this process even before
        // it is on disk.
        prefs.edit().putString("domain_logininfo", jsondomainLoginInfo).apply();
    }

    public static Map<String, Map<String, String>> getDomainLoginInfo(Context context) {
        Gson gson = new Gson();
        // Starts with an empty HashMap, which is returned unchanged when the stored string is
        // empty, whether never written or cleared by clearDomainLoginInfo.
        Map<String, Map<String, String>> domainLoginInfo = new HashMap<>();
        SharedPreferences prefs = getPrefs(context);
        String jsondomainLoginInfo = prefs.getString("domain_logininfo", "");
        // Only a non-empty string is parsed with Gson, using the runtime class of the empty map as
        // the target type.
        if(!jsondomainLoginInfo.equals(""))
            domainLoginInfo = gson.fromJson(jsondomainLoginInfo, domainLoginInfo.getClass());

        // Returns a new map on each call, so changing it does not touch storage unless the caller
        // saves through putDomainLoginInfo.
        return domainLoginInfo;
    }

    public static Map<String, String> getDomainLoginInfoItem(Context context, String domainUrl) {
        Map<String,Map<String, String>> domainLoginInfo = getDomainLoginInfo(context);
        // Returns null when the domain has no saved entry.
        return domainLoginInfo.get(domainUrl);
    }

    public static void clearDomainLoginInfo(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // Writes an empty string instead of removing the key; getDomainLoginInfo treats that as no
        // entries.
        prefs.edit().putString("domain_logininfo", "").apply();
    }

    public static List<String> getHashCodeList(Context context) {
        List<String> hashCodeList = new ArrayList<>();

        SharedPreferences prefs = getPrefs(context);
        // The count key drives the loop, so only indices 0 up to count minus 1 are read.
        int count = prefs.getInt(hashCodeListCountKey, 0);
        for(int i=0; i<count; i++){
            // A missing item key yields null, and that null is still added, so the list length
            // always equals the stored count.
            String item = prefs.getString(hashCodeListItemKey + i, null);
            hashCodeList.add(item);
        }

        return hashCodeList;
    }

    public static void setHashCodeList(Context context, List<String> list){
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor edit = prefs.edit();

        // Writes the new count first in the same editor as the items, and commit applies them all
        // together.
        edit.putInt(hashCodeListCountKey, list.size());

        // Items at indices beyond the new size stay in the file; for example, writing three items
        // and then two leaves index 2 stored, but the count of 2 keeps getHashCodeList from
        // reading it.
        for(int i=0; i<list.size(); i++){
            edit.putString(hashCodeListItemKey + i, list.get(i));
        }

        edit.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor in the class comes through here, so all keys share the single config file
        // in private mode and must be unique across methods.
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs;
    }

    public static String getUsername(Context context) {//getSharedPreferences获取状态

        SharedPreferences pref = getPrefs(context);
        // Reads the key written by setUsername and returns null when no name has been saved.
        return pref.getString("name_username_sp", null);
    }

}
