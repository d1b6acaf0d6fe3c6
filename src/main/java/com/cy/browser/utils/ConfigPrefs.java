/*
 * Static accessors over one private SharedPreferences file named "config", which every method
 * reaches through getPrefs. Most methods are one-line getter or setter pairs that repeat the same
 * literal key. Each getter supplies its own default when the key is absent. Setters persist either
 * with commit, which writes synchronously, or with apply, which updates memory at once and writes
 * to disk later. A few methods do more than that: they store a list as a count plus numbered keys,
 * keep a per-domain login map as one Gson JSON string, key the review flag by the app's
 * versionName, and bump counters by reading and then rewriting them.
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

public class ConfigPrefs {


    /**
     * commit writes to disk on the calling thread and returns a success flag, which this and every
     * other committing setter discards. isSettingNoNotice reads the value back and defaults to
     * true when it was never written.
     */
    public static void setSettingNoNotice(Context context, boolean isChecked) {
        getPrefs(context).edit().putBoolean("name_setting_no_notice", isChecked).commit();
    }

    public static String getUsername(Context context) {
        // Returns null, not an empty string, until setUsername has stored a value.
        return getPrefs(context).getString("name_username_sp", null);
    }

    public static void setCloudSyncHistory(Context context, boolean isCloudSyncHistory) {
        // The four cloud-sync flags (history, home icon, bookmark and general) all read back with
        // a default of true, so sync counts as on until a setter stores false.
        getPrefs(context).edit().putBoolean("CLOUD_SYNCHRONIZATION_HISTORY", isCloudSyncHistory).commit();
    }

    public static String getUserIcon(Context context) {
        return getPrefs(context).getString("name_usericon_sp", null);
    }

    public static boolean isCloudSyncHistory(Context context) {
        return getPrefs(context).getBoolean("CLOUD_SYNCHRONIZATION_HISTORY", true);
    }

    public static void setAdBlockRemainingTime(Context context, String time) {
        // apply makes the value visible to getAdBlockRemainingTime at once, even before the disk
        // write finishes. That getter returns "" until a value is stored.
        getPrefs(context).edit().putString("ad_block_remaining_time", time).apply();
    }

    public static boolean hasComment(Context context) {
        return getPrefs(context).getBoolean("hasComment", false);
    }

    public static void setCommentDate(Context context, String text) {
        // The date is kept as free-form text. getCommentDate returns the string "0" when nothing
        // has been stored.
        getPrefs(context).edit().putString("comment_date", text).commit();
    }

    public static void setFontSize(Context context, int progress) {
        // getFontSize falls back to 100 when this has never been called.
        getPrefs(context).edit().putInt("fontsize", progress).commit();
    }

    /**
     * The current count comes from getNightDialogTimes, which defaults to 0. One plus that count
     * is then written in a separate edit, so a stored 2 becomes 3 and a never-set count becomes 1.
     * The read and the write are not a single transaction.
     */
    public static void incrementNightDialogTimes(Context context) {
        int preDialogTimes = getNightDialogTimes(context);//上次弹窗次数

        getPrefs(context).edit().putInt("dialog_times_night", preDialogTimes + 1).commit();
    }


    /**
     * The key is "ReviewState" followed by the given version string, and the stored value is
     * always "1". getReviewState reads the same key and returns "0" when it is absent.
     */
    public static void setReviewState(Context context, String version) {
        getPrefs(context).edit().putString("ReviewState" + version, "1").commit();
    }

    public static int getScreenWidth(Context context) {
        // Defaults to 360 when setScreenWidth has never stored a width.
        return getPrefs(context).getInt("ScreenWidth_int", 360);
    }

    public static int getUserLoginType(Context context) {
        return getPrefs(context).getInt("name_userlogintype_sp", 0);
    }

    public static boolean getVersionFlag(Context context) {
        // Despite its "_int" suffix, the key holds a boolean, and it reads as true until
        // setVersionFlag stores false.
        return getPrefs(context).getBoolean("name_version_int", true);
    }

    public static boolean isManualStoragePermission(Context context) {
        // Reads as true until setManualStoragePermission stores false.
        return getPrefs(context).getBoolean("manual_storage_permission", true);
    }

    public static Boolean getCancelSearchDialog(Context context) {
        // The value is stored as a primitive boolean but returned boxed. It is never null, because
        // a missing key yields false.
        return getPrefs(context).getBoolean("cancelsearchDialog", false);
    }

    public static void setCloudSyncHomeIcon(Context context, boolean isCloudSyncHomeIcon) {
        getPrefs(context).edit().putBoolean("CLOUD_SYNCHRONIZATION_HOMEICON", isCloudSyncHomeIcon).commit();
    }

    public static void setRestoreWebview(Context context, boolean restoreWebView) {
        getPrefs(context).edit().putBoolean("restorewebview", restoreWebView).commit();
    }

    public static int getTabCount(Context context) {
        return getPrefs(context).getInt("getTabCount", 0);
    }

    public static boolean isCloudSyncHomeIcon(Context context) {
        return getPrefs(context).getBoolean("CLOUD_SYNCHRONIZATION_HOMEICON", true);
    }

    public static void setFullX(Context context, int x) {
        // Uses apply. getFullX returns -1 until this has run once.
        getPrefs(context).edit().putInt("full_x", x).apply();
    }

    public static void setUaStatus(Context context, int status) {
        getPrefs(context).edit().putInt("name_ua_status", status).commit();
    }

    public static void setCloudSyncBookmark(Context context, boolean isCloudSyncBookmark) {
        getPrefs(context).edit().putBoolean("CLOUD_SYNCHRONIZATION_BOOKMARK", isCloudSyncBookmark).commit();
    }

    public static boolean isHavePermission(Context context) {
        return getPrefs(context).getBoolean("is_have_permission", false);
    }

    public static String getClearCacheType(Context context) {
        // Returns "" rather than null when no cache type has been stored.
        return getPrefs(context).getString("name_clear_cache_type", "");
    }

    /**
     * Key under which the number of stored hash-code entries is kept. The readers loop only up to
     * this count.
     */
    private static String hashCodeListCountKey = "hashcodelistfragmentno";
    /**
     * Each item is stored under this prefix followed by its decimal index, so index 2 uses the
     * prefix plus "2".
     */
    private static String hashCodeListItemPrefix = "hashcodelistfragmentstring";

    public static List<String> getHashCodeList(Context context) {
        // Builds a new list on each call, so changes to the returned list are not written back.
        // setHashCodeList must be called to persist them.
        List<String> hashCodeList = new ArrayList<>();
        SharedPreferences prefs = getPrefs(context);
        // When the list was never saved the count is 0, the loop does not run, and an empty list
        // is returned.
        int count = prefs.getInt(hashCodeListCountKey, 0);
        for (int i = 0; i < count; i++) {
            // If an indexed key is missing, null is added in its place. This keeps the list length
            // equal to the stored count.
            String hashCode = prefs.getString(hashCodeListItemPrefix + i, null);

            hashCodeList.add(hashCode);
        }

        return hashCodeList;
    }

    public static void setFullFirstOpen(Context context, boolean firstOpen) {
        getPrefs(context).edit().putBoolean("full_firstOpen", firstOpen).commit();
    }

    public static void setHavePermission(Context context, boolean isHavePermission) {
        getPrefs(context).edit().putBoolean("is_have_permission", isHavePermission).apply();
    }

    public static void setVersionCode(Context context, int versionCode) {
        getPrefs(context).edit().putInt("VersionCode_app", versionCode).commit();
    }

    public static void setHashCodeList(Context context, List<String> hashCodeList) {
        // One editor collects the count and every item, so the single commit at the end persists
        // them together.
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // If a later list is shorter, the count shrinks but keys at higher indexes from the
        // earlier list stay in the file. getHashCodeList ignores them because it stops at the
        // count. For example, saving three items and then one leaves the keys ending in 1 and 2
        // behind, and only index 0 is read.
        editor.putInt(hashCodeListCountKey, hashCodeList.size());
        for (int i = 0; i < hashCodeList.size(); i++) {
            String hashCode = hashCodeList.get(i);
            // Under SharedPreferences rules, putting a null string removes that key. A null
            // element therefore reads back as null through the missing-key path.
            editor.putString(hashCodeListItemPrefix + i, hashCode);
        }

        editor.commit();
    }

    public static boolean isCloudSyncBookmark(Context context) {
        return getPrefs(context).getBoolean("CLOUD_SYNCHRONIZATION_BOOKMARK", true);
    }

    public static void setManualDelFastbar(Context context, boolean isManualDelFastbar) {
        getPrefs(context).edit().putBoolean("MANUAL_DEL_FASTBAR", isManualDelFastbar).commit();
    }

    public static void setClearCacheType(Context context, String clearCacheType) {
        getPrefs(context).edit().putString("name_clear_cache_type", clearCacheType).commit();
    }

    public static void setCancelNovelDialog(Context context, boolean cancelNovelDialog) {
        getPrefs(context).edit().putBoolean("cancelnoveldialog", cancelNovelDialog).apply();
    }

    public static void clearDomainLoginInfo(Context mContext) {
        // Stores an empty string rather than removing the key. getDomainLoginMap treats "" as no
        // data and returns an empty map, so every domain's login info is dropped at once.
        getPrefs(mContext).edit().putString("domain_logininfo", "").apply();
    }

    public static void setSugMd5(Context context, String sugMd5) {
        getPrefs(context).edit().putString("name_sug_md5", sugMd5).commit();
    }

    public static String getSiteListMd5(Context context) {
        // Shares its key with saveSiteListMd5 and returns "" until a hash has been saved.
        return getPrefs(context).getString("name_sitelist_md5", "");
    }

    public static void saveSiteListMd5(Context context, String md5) {
        getPrefs(context).edit().putString("name_sitelist_md5", md5).apply();
    }

    public static void setAdBlockShape(Context context, boolean isDrop) {
        getPrefs(context).edit().putBoolean("ad_block_shape", isDrop).apply();
    }

    public static void setCancelPlayerDialog(Context context, boolean cancelPlayerDialog) {
        getPrefs(context).edit().putBoolean("cancelplayerDialog", cancelPlayerDialog).apply();
    }

    public static boolean isNewUserNews(Context context) {
        return getPrefs(context).getBoolean("ISNEWUSERNEWS", false);
    }

    public static void setCameraPermissionState(Context context, boolean permission) {
        getPrefs(context).edit().putBoolean("camera_permission_state", permission).apply();
    }

    public static void resetPauseTime(Context context) {
        // Writes 0, which equals getPauseTime's default, so a reset is indistinguishable from a
        // pause time that was never recorded.
        getPrefs(context).edit().putLong("name_pausetime", 0).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // Generic access to the same "config" file. Keys passed by callers share one namespace
        // with the fixed keys used throughout this class.
        return getPrefs(context).getString(key, defValue);
    }

    public static void setFullY(Context context, int y) {
        getPrefs(context).edit().putInt("full_y", y).apply();
    }

    public static String getCurrentChoiceCity(Context context) {
        return getPrefs(context).getString("name_current_choice_city", "");
    }

    /**
     * 判断版本是否评论过
     */
    public static boolean hasReviewed(Context mContext) {
        // Passes the empty literal so that getReviewState substitutes the installed versionName.
        // The result is true only when setReviewState has stored "1" for that same version, so
        // each new version reads as not reviewed.
        return getReviewState(mContext, "")
                .equals("1") ? true : false;
    }

    public static boolean isSettingShowPush(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_push_bo", true);
    }

    public static void setSysWidth(Context context, int width) {
        getPrefs(context).edit().putInt("sys_width", width).commit();
    }

    public static void setNightBrightness(Context context, int brightness) {
        // Brightness is stored as an int under the key "name_nightcolor_md5". getNightBrightness
        // defaults to 92.
        getPrefs(context).edit().putInt("name_nightcolor_md5", brightness).commit();
    }

    public static boolean isCanRestore(Context context) {
        return getPrefs(context).getBoolean("getCanRestore", false);
    }

    public static String getCommentDate(Context context) {
        // The default is the string "0", not an empty string.
        return getPrefs(context).getString("comment_date", "0");
    }

    public static void setActivityFinishState(Context context, Boolean state) {
        // The Boolean argument is unboxed for putBoolean, so passing null throws
        // NullPointerException.
        getPrefs(context).edit().putBoolean("ACTIVITYFINISHSTATE", state).commit();
    }

    public static int getBookmarkRecyclerPosition(Context context) {
        return getPrefs(context).getInt("BOOKMARK_RECYCLERVIEW_POSTION", 0);
    }

    public static void setAdRedDotClicked(Context context, boolean isClick) {
        getPrefs(context).edit().putBoolean("ad_reddot_isclick", isClick).apply();
    }

    public static boolean isShowAd(Context context) {
        return getPrefs(context).getBoolean("name_isshowad_sp", true);
    }

    public static void setShowAd(Context context, boolean isShowAd) {
        getPrefs(context).edit().putBoolean("name_isshowad_sp", isShowAd).commit();
    }

    public static void setForwardBackSpeed(Context context, int speed) {
        getPrefs(context).edit().putInt("FORWARDBACKSPEED", speed).apply();
    }

    public static boolean isFullscreen(Context context) {
        return getPrefs(context).getBoolean("name_isfullscreen_sp", false);
    }

    /**
     * 保存网站的登录信息
     *
     * @param mContext 上下文
     * @param domain   域名
     * @param info     登录信息
     */
    public static void saveDomainLoginInfo(Context mContext, String domain, Map<String, String> info) {
        // This is a read-modify-write of the whole map. Every domain is loaded, the entry for this
        // domain is added or replaced, and the entire map is written back as a single JSON string.
        Map<String, Map<String, String>> data = getDomainLoginMap(mContext);
        data.put(domain, info);

        Gson gson = new Gson();
        // Gson turns the outer map into a JSON object keyed by domain, with each login map as a
        // nested object.
        String str = gson.toJson(data);

        // apply makes the new JSON visible to getDomainLoginMap immediately, while the disk write
        // happens later.
        getPrefs(mContext).edit().putString("domain_logininfo", str).apply();
    }

    public static void setShowDownloadNotice(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean("show_download_notice", isShow).commit();
    }

    public static void setCanRestore(Context context, boolean isCanRestore) {
        getPrefs(context).edit().putBoolean("getCanRestore", isCanRestore).commit();
    }

    public static boolean isRestoreWebview(Context context) {
        // Reads as true until setRestoreWebview stores false.
        return getPrefs(context).getBoolean("restorewebview", true);
    }

    public static String getCommentDateNight(Context context) {
        return getPrefs(context).getString("comment_date_night", "0");
    }

    public static int getSysWidth(Context context) {
        return getPrefs(context).getInt("sys_width", 0);
    }

    public static boolean isOpenTranslateType(Context context) {
        return getPrefs(context).getBoolean("OPEN_TRANSLATE_TYPE", false);
    }

    public static void setScreenWidth(Context context, int width) {
        getPrefs(context).edit().putInt("ScreenWidth_int", width).commit();
    }

    public static boolean isHwComment(Context context) {
        return getPrefs(context).getBoolean("whether_hw_comment", false);
    }

    public static boolean isFullFirstOpen(Context context) {
        // Reads as false until setFullFirstOpen stores a value.
        return getPrefs(context).getBoolean("full_firstOpen", false);
    }

    public static void setCurrentPosition(Context context, int position) {
        getPrefs(context).edit().putInt("getCurrentPosition", position).commit();
    }

    public static void setUserIcon(Context context, String userIcon) {
        getPrefs(context).edit().putString("name_usericon_sp", userIcon).commit();
    }

    public static Boolean getCancelPlayerDialog(Context context) {
        return getPrefs(context).getBoolean("cancelplayerDialog", false);
    }

    public static int getOriStatus(Context context) {
        // Defaults to 1 when setOriStatus has never run.
        return getPrefs(context).getInt("ori_status", 1);
    }

    public static int getDownloadPosition(Context context) {
        // Defaults to 2 when setDownloadPosition has never run.
        return getPrefs(context).getInt("download_position", 2);
    }

    public static void setFeedback(Context context, boolean isFeedback) {
        getPrefs(context).edit().putBoolean("name_feedback", isFeedback).commit();
    }

    public static int getAdBlockTotal(Context context) {
        return getPrefs(context).getInt("AD_BLOCK_TOTAL", 0);
    }

    public static void setAdBlockTotal(Context context, int total) {
        getPrefs(context).edit().putInt("AD_BLOCK_TOTAL", total).commit();
    }

    public static int getSaveFictionNum(Context context) {
        return getPrefs(context).getInt("save_fiction_num", 0);
    }

    public static boolean isSettingShowBook(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_book_bo", true);
    }

    public static void recordPauseTime(Context context) {
        // Stores wall-clock milliseconds since the epoch. getPauseTime returns this value until
        // resetPauseTime writes 0.
        getPrefs(context).edit().putLong("name_pausetime", System.currentTimeMillis()).apply();
    }

    public static void setBaiduChangeUa(Context context, boolean isBaiduChangeUa) {
        getPrefs(context).edit().putBoolean("BAIDU_CHANGE_UA", isBaiduChangeUa).apply();
    }

    public static void setBookmarkRecyclerPosition(Context context, int position) {
        getPrefs(context).edit().putInt("BOOKMARK_RECYCLERVIEW_POSTION", position).commit();
    }

    public static boolean canZoomP(Context context) {
        return getPrefs(context).getBoolean("canzoomp", false);
    }

    public static boolean isShowImgNotice(Context context) {
        return getPrefs(context).getBoolean("show_img_notice", false);
    }

    public static int getSaveSearchNum(Context context) {
        return getPrefs(context).getInt("save_search_num", 0);
    }

    public static void setHwComment(Context context, boolean whetherHwComment) {
        getPrefs(context).edit().putBoolean("whether_hw_comment", whetherHwComment).apply();
    }

    public static Boolean getMyVideoPlayerNoStory(Context context) {
        return getPrefs(context).getBoolean("MYVIDEOPLAYERNODESTORY", false);
    }

    public static String getReviewState(Context mContext, String version) {
        // The == operator compares references, not contents. The branch runs when the argument is
        // the same interned instance as the literal, as with hasReviewed's literal, and not for a
        // separately built empty String.
        if (version == "")
            try {
                // Looks up this app's own package with flags 0 and uses its versionName. If the
                // lookup throws, the stack trace is printed, the version stays empty, and the key
                // becomes plain "ReviewState".
                version = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        // For a versionName v the key is "ReviewState" followed by v. The result is "1" after
        // setReviewState(context, v) and "0" otherwise.
        return getPrefs(mContext).getString("ReviewState" + version, "0");
    }

    public static int getFullX(Context context) {
        // Returns -1 until setFullX has stored a coordinate.
        return getPrefs(context).getInt("full_x", -1);
    }

    public static void setAdRedDotClickTime(Context context, String clickTime) {
        getPrefs(context).edit().putString("ad_reddot_click_time", clickTime).apply();
    }

    public static void setShowImgNotice(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean("show_img_notice", isShow).commit();
    }

    public static String getRunDate(Context context) {
        return getPrefs(context).getString("run_date", "0");
    }

    public static void setUsername(Context context, String username) {
        getPrefs(context).edit().putString("name_username_sp", username).commit();
    }

    public static int getFullY(Context context) {
        // Returns -1 until setFullY has stored a coordinate.
        return getPrefs(context).getInt("full_y", -1);
    }

    public static Boolean getCancelNovelDialog(Context context) {
        return getPrefs(context).getBoolean("cancelnoveldialog", false);
    }

    public static void setManualStoragePermission(Context context, boolean isDialog) {
        getPrefs(context).edit().putBoolean("manual_storage_permission", isDialog).commit();
    }

    public static Map<String, String> getDomainLoginInfo(Context mContext, String domain) {
        Map<String, Map<String, String>> data = getDomainLoginMap(mContext);

        // Returns null when the domain has no entry, including after clearDomainLoginInfo.
        return data.get(domain);
    }

    /**
     * 设置是否评论过
     */
    public static void setHasComment(Context context, boolean isComment) {
        getPrefs(context).edit().putBoolean("hasComment", isComment).commit();
    }

    public static boolean isSettingNoNotice(Context context) {
        return getPrefs(context).getBoolean("name_setting_no_notice", true);
    }

    public static void setCopyContent(Context context, String copyContent) {
        getPrefs(context).edit().putString("name_copy_content", copyContent).commit();
    }

    public static String getCopyContent(Context context) {
        return getPrefs(context).getString("name_copy_content", "");
    }

    public static String getWebUrls(Context context) {
        // Returns this fixed string until setWebUrls stores another value under the key
        // "getWebUrls".
        return getPrefs(context).getString("getWebUrls", "^file:///android_asset/home/custompage.html");
    }

    public static String getAdBlockRemainingTime(Context context) {
        return getPrefs(context).getString("ad_block_remaining_time", "");
    }

    public static String getStringOrEmpty(Context context, String key) {
        // Uses "" as the default, so an absent key yields an empty string instead of null.
        return getString(context, key, "");
    }

    public static void setEnabledAbp(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("enabledAbp", isEnabled).apply();
    }

    public static boolean isSettingShowGame(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_game_bo", true);
    }

    public static void setSettingShowPush(Context context, boolean isChecked) {
        getPrefs(context).edit().putBoolean("name_setting_show_push_bo", isChecked).commit();
    }

    public static int getNightDialogTimes(Context context) {
        // Starts at 0. Only incrementNightDialogTimes changes it in this class.
        return getPrefs(context).getInt("dialog_times_night", 0);
    }

    public static void setTestNum(Context context, int testNum) {
        getPrefs(context).edit().putInt("getTestNum", testNum).commit();
    }

    public static void setRunDate(Context context, String date) {
        getPrefs(context).edit().putString("run_date", date).commit();
    }

    public static void setFullscreen(Context context, boolean isFullscreen) {
        getPrefs(context).edit().putBoolean("name_isfullscreen_sp", isFullscreen).commit();
    }

    public static void setOriStatus(Context context, int status) {
        getPrefs(context).edit().putInt("ori_status", status).commit();
    }

    public static void setUserIsPost(Context context, boolean isPost) {
        getPrefs(context).edit().putBoolean("name_userispost_sp", isPost).commit();
    }

    public static void updateSaveFictionNum(Context context, int num) {
        // A num of 0 resets the counter. Any other value, including a negative one, adds exactly
        // one rather than num. For example, a stored 4 with num 7 becomes 5.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_fiction_num", 0).apply();
        } else {
            getPrefs(context).edit().putInt("save_fiction_num", getSaveFictionNum(context) + 1).apply();
        }
    }

    public static int getSaveWatchTvNum(Context context) {
        return getPrefs(context).getInt("save_watchtv_num", 0);
    }

    public static void setDownloadPosition(Context context, int position) {
        getPrefs(context).edit().putInt("download_position", position).commit();
    }

    public static void setSysHeight(Context context, int height) {
        getPrefs(context).edit().putInt("sys_height", height).commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this method. Android caches the SharedPreferences instance
        // per file name within a process, so repeated calls here share one in-memory map.
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }


    public static void setWebUrls(Context context, String webUrls) {
        getPrefs(context).edit().putString("getWebUrls", webUrls).commit();
    }

    /**
     * 设置用户的登录类型
     */
    public static void setUserLoginType(Context context, int loginType) {
        getPrefs(context).edit().putInt("name_userlogintype_sp", loginType).commit();
    }

    public static void setCanZoomP(Context context, boolean isCanZoom) {
        getPrefs(context).edit().putBoolean("canzoomp", isCanZoom).commit();
    }

    public static boolean isAdRedDotClicked(Context context) {
        return getPrefs(context).getBoolean("ad_reddot_isclick", false);
    }

    /**
     * 获取网站的登录信息
     *
     * @param mContext 上下文
     */
        public static Map<String, Map<String, String>> getDomainLoginMap(Context mContext) {
        // A new Gson instance is created on each call, as in saveDomainLoginInfo.
        Gson gson = new Gson();
        Map<String, Map<String, String>> infoMap = new HashMap<>();

        // "" is both the default for a missing key and what clearDomainLoginInfo stores. Either
        // case skips parsing.
        String tmpStr = getPrefs(mContext).getString("domain_logininfo", "");

        if (!tmpStr.equals("")) {
            // The type passed is infoMap.getClass(), the raw HashMap class, so Gson receives no
            // generic types. The nested login maps are built as Gson's default map for untyped
            // objects, and JSON string values stay strings. Text that is not valid JSON makes
            // fromJson throw, and nothing here catches it.
            infoMap = gson.fromJson(tmpStr, infoMap.getClass());
        }
        // Returns a new empty HashMap when nothing is stored, so callers such as
        // saveDomainLoginInfo can add to it directly.
        return infoMap;
    }

    public static void setCommentDateNight(Context context, String text) {
        getPrefs(context).edit().putString("comment_date_night", text).commit();
    }

    public static void setCloudSync(Context context, boolean isCloudSync) {
        getPrefs(context).edit().putBoolean("CLOUD_SYNCHRONIZATION", isCloudSync).commit();
    }

    public static boolean isSettingShowNews(Context context) {
        return getPrefs(context).getBoolean("name_setting_show_news_bo", true);
    }

    public static int getTestNum(Context context) {
        // Returns -1 until setTestNum has stored a value.
        return getPrefs(context).getInt("getTestNum", -1);
    }

    public static boolean isAdBlockShape(Context context) {
        return getPrefs(context).getBoolean("ad_block_shape", false);
    }

    public static void setExitFlag(Context context, int flag) {
        getPrefs(context).edit().putInt("exit_flag", flag).commit();
    }

    public static void setTabCount(Context context, int size) {
        getPrefs(context).edit().putInt("getTabCount", size).commit();
    }

    public static void setRunNumNight(Context context, int runNum) {
        getPrefs(context).edit().putInt("runNum_night", runNum).commit();
    }

    public static void setVersionFlag(Context context, boolean versionFlag) {
        getPrefs(context).edit().putBoolean("name_version_int", versionFlag).commit();
    }

    public static String getSugMd5(Context context) {
        return getPrefs(context).getString("name_sug_md5", "");
    }

    public static void updateSaveSearchNum(Context context, int num) {
        // Same rule as the fiction counter: 0 resets and any other num adds one. A stored 0 with
        // num 3 becomes 1.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_search_num", 0).apply();
        } else {
            getPrefs(context).edit().putInt("save_search_num", getSaveSearchNum(context) + 1).apply();
        }
    }

    public static int getNightBrightness(Context context) {
        // Defaults to 92 when setNightBrightness has never run.
        return getPrefs(context).getInt("name_nightcolor_md5", 92);
    }

    public static int getVersionCode(Context context) {
        return getPrefs(context).getInt("VersionCode_app", 0);
    }

    public static void setCurrentCity(Context context, String city) {
        getPrefs(context).edit().putString("sp_currentcity", city).commit();
    }

    public static void setCurrentChoiceCity(Context context, String currentCity) {
        getPrefs(context).edit().putString("name_current_choice_city", currentCity).commit();
    }

    public static void setWeatherTime(Context context, long timeMillis) {
        getPrefs(context).edit().putLong("weather_time", timeMillis).commit();
    }

    public static boolean isCloudSync(Context context) {
        // The general sync flag also defaults to true.
        return getPrefs(context).getBoolean("CLOUD_SYNCHRONIZATION", true);
    }

    public static void setMyVideoPlayerNoStory(Context context, Boolean json) {
        // The Boolean argument is unboxed, so passing null throws NullPointerException.
        getPrefs(context).edit().putBoolean("MYVIDEOPLAYERNODESTORY", json).commit();
    }

    public static boolean isStoragePermission(Context context) {
        return getPrefs(context).getBoolean("storage_permission_state", false);
    }

    public static int getFontSize(Context context) {
        // Defaults to 100, matching what setFontSize stores as a progress value.
        return getPrefs(context).getInt("fontsize", 100);
    }

    public static boolean isLocationPermission(Context context) {
        return getPrefs(context).getBoolean("location_permission_state", false);
    }

    public static boolean isCameraPermission(Context context) {
        return getPrefs(context).getBoolean("camera_permission_state", false);
    }

    public static void setCancelSearchDialog(Context context, boolean cancelDialog) {
        getPrefs(context).edit().putBoolean("cancelsearchDialog", cancelDialog).apply();
    }

    public static void setVideoGuide(Context context, boolean isEnabled) {
        getPrefs(context).edit().putBoolean("video_guide", isEnabled).commit();
    }

    public static void setNewUserNews(Context context, boolean showNews) {
        getPrefs(context).edit().putBoolean("ISNEWUSERNEWS", showNews).apply();
    }

    public static int getForwardBackSpeed(Context context) {
        // Defaults to 1 when setForwardBackSpeed has never run.
        return getPrefs(context).getInt("FORWARDBACKSPEED", 1);
    }

    public static boolean isShowDownloadNotice(Context context) {
        return getPrefs(context).getBoolean("show_download_notice", false);
    }

    public static Boolean getActivityFinishState(Context context) {
        return getPrefs(context).getBoolean("ACTIVITYFINISHSTATE", false);
    }

    public static boolean isEnabledAbp(Context context) {
        // Reads as true until setEnabledAbp stores false.
        return getPrefs(context).getBoolean("enabledAbp", true);
    }

    public static boolean isBaiduChangeUa(Context context) {
        return getPrefs(context).getBoolean("BAIDU_CHANGE_UA", false);
    }

    public static void setStoragePermission(Context context, boolean permission) {
        getPrefs(context).edit().putBoolean("storage_permission_state", permission).apply();
    }

    public static boolean isVideoGuide(Context context) {
        return getPrefs(context).getBoolean("video_guide", false);
    }

    public static boolean isFeedback(Context context) {
        return getPrefs(context).getBoolean("name_feedback", false);
    }

    public static int getCurrentPosition(Context context) {
        return getPrefs(context).getInt("getCurrentPosition", 0);
    }

    public static void setLocationPermission(Context context, boolean permission) {
        getPrefs(context).edit().putBoolean("location_permission_state", permission).apply();
    }

    /**
     * 电影的看电影次数
     */
    public static void updateSaveWatchTvNum(Context context, int num) {
        // Follows the same counter rule: 0 resets the count, and any other num adds one to the
        // stored count.
        if (num == 0) {
            getPrefs(context).edit().putInt("save_watchtv_num", 0).apply();
        } else {
            getPrefs(context).edit().putInt("save_watchtv_num", getSaveWatchTvNum(context) + 1).apply();
        }
    }

    public static void setOpenTranslateType(Context context, boolean isOpenTranslateType) {
        getPrefs(context).edit().putBoolean("OPEN_TRANSLATE_TYPE", isOpenTranslateType).commit();
    }

    public static int getUaStatus(Context context) {
        // Defaults to 1 when setUaStatus has never run.
        return getPrefs(context).getInt("name_ua_status", 1);
    }

    /**
     * 返回上次更新天气的时间
     */
    public static long getWeatherTime(Context context) {
        // A result of 0 means setWeatherTime has never stored a time.
        return getPrefs(context).getLong("weather_time", 0);
    }

    /**
     * 得到暂停状态的时间
     */
    public static long getPauseTime(Context context) {
        // Returns 0 both before any recordPauseTime call and after resetPauseTime.
        return getPrefs(context).getLong("name_pausetime", 0);
    }

    public static void setSpNoLocation(Context context, String sp) {
        getPrefs(context).edit().putString("spNoLocation", sp).apply();
    }

    public static int getRunNumNight(Context context) {
        return getPrefs(context).getInt("runNum_night", 0);
    }

    public static void putString(Context context, String key, String value) {
        // Generic write into the "config" file using commit. Its readers are getString and
        // getStringOrEmpty.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getAdRedDotClickTime(Context context) {
        // The default is the string "-1". setAdRedDotClickTime stores the caller's string with
        // apply.
        return getPrefs(context).getString("ad_reddot_click_time", "-1");
    }


}
