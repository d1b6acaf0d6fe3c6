/*
 * Typed getters and setters over the private SharedPreferences file named config, one fixed key
 * per setting: device details, usage counters, video and novel toggles, location strings, saved
 * URL maps and picture-in-picture geometry. Every method opens the file through getPrefs, and
 * ConfigPrefs opens the same file, so the two classes share their keys. For example, the
 * ReviewState entries that ConfigPrefs.setReviewPassed writes are read here by getReviewState.
 * Most writers use commit, which blocks until the write finishes; setFullX and setFullY use apply,
 * which returns at once and writes in the background. Some setters also log an analytics event
 * through DeviceUtils before they store the value.
 */
package com.tormetra.publiccode.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class AppPrefs {
    /**
     * Returns null, not an empty string, when no id has been stored yet.
     */
    public static String getLocalAndroid(Context context) {
        return getPrefs(context).getString("LOCALANDROID", null);
    }

    public static void setLocalAndroid(Context context, String androidId) {
        getPrefs(context).edit().putString("LOCALANDROID", androidId).commit();
    }

    public static String getUserName(Context context) {
        return getPrefs(context).getString("name_username_sp", null);
    }

    public static String getUserIconName(Context context) {
        return getPrefs(context).getString("name_usericon_sp", null);
    }

    /**
     * A stored value of 0 cannot be told apart from "never set", because the getter also defaults
     * to 0.
     */
    public static void setFictionFirstTime(Context context, long time) {
        getPrefs(context).edit().putLong("fiction_first_time", time).commit();
    }

    public static long getFictionFirstTime(Context context) {
        return getPrefs(context).getLong("fiction_first_time", 0);
    }

    public static int getUseSearchTimes(Context context) {
        return getPrefs(context).getInt("USESEARCHTIMES", 0);
    }

    /**
     * With reset true the counter is set to 100, not 0, so a later getUseSearchTimes reads 100.
     * Otherwise the stored value goes up by one (0 if absent), so 4 becomes 5.
     */
    public static void updateUseSearchTimes(Context context, boolean reset) {
        if (reset) {
            getPrefs(context).edit().putInt("USESEARCHTIMES", 100).commit();
        } else {
            int times = getUseSearchTimes(context);
            times += 1;
            getPrefs(context).edit().putInt("USESEARCHTIMES", times).commit();
        }
    }

    /**
     * Returns 0 when no login type has been stored.
     */
    public static int getUserLoginType(Context context) {
        return getPrefs(context).getInt("name_userlogintype_sp", 0);
    }

    /**
     * Defaults to 1 when never set, as do getQuitFiction and getVideoClose.
     */
    public static int getFictionPage(Context context) {
        return getPrefs(context).getInt("fiction_page", 1);
    }

    public static void setFictionPage(Context context, int page) {
        getPrefs(context).edit().putInt("fiction_page", page).commit();
    }

    public static int getQuitFiction(Context context) {
        return getPrefs(context).getInt("quit_fiction", 1);
    }

    public static void setQuitFiction(Context context, int value) {
        getPrefs(context).edit().putInt("quit_fiction", value).commit();
    }

    public static int getVideoClose(Context context) {
        return getPrefs(context).getInt("video_close", 1);
    }

    public static void setVideoClose(Context context, int value) {
        getPrefs(context).edit().putInt("video_close", value).commit();
    }

    /**
     * The primitive from getBoolean is autoboxed into the Boolean result, so it is never null
     * here. It defaults to true until setOpenOurVideoPlayer stores a value.
     */
    public static Boolean getOpenOurVideoPlayer(Context context) {

        return getPrefs(context).getBoolean("opne_our_videoplayer", true);
    }

    public static void setOpenOurVideoPlayer(Context context, boolean isSetting) {
        getPrefs(context).edit().putBoolean("opne_our_videoplayer", isSetting).commit();
    }

    public static int getOpenVideoTimes(Context context) {
        return getPrefs(context).getInt("open_video_times", 0);
    }

    /**
     * Reads and then writes the counter; the first call on a fresh file stores 1.
     */
    public static void incrementOpenVideoTimes(Context context) {
        int times = getOpenVideoTimes(context);
        times += 1;
        getPrefs(context).edit().putInt("open_video_times", times).commit();
    }

    /**
     * The device strings that follow all default to null when absent, unlike the push and city
     * strings further down, which default to an empty string.
     */
    public static String getPhoneBrand(Context context) {
        return getPrefs(context).getString("PHONE_BRAND", null);
    }

    public static void setPhoneBrand(Context context, String phoneBrand) {
        getPrefs(context).edit().putString("PHONE_BRAND", phoneBrand).commit();
    }

    public static String getPhoneModel(Context context) {
        return getPrefs(context).getString("PHONE_MODEL", null);
    }

    public static void setPhoneModel(Context context, String phoneModel) {
        getPrefs(context).edit().putString("PHONE_MODEL", phoneModel).commit();
    }

    public static String getPhoneAndroidVersion(Context context) {
        return getPrefs(context).getString("PHONE_ANDROID_VERSION", null);
    }

    public static void setPhoneAndroidVersion(Context context, String phoneAndroidVersion) {
        getPrefs(context).edit().putString("PHONE_ANDROID_VERSION", phoneAndroidVersion).commit();
    }

    public static String getLocalImei(Context context) {
        return getPrefs(context).getString("LOCALIMEI", null);
    }

    public static void setLocalImei(Context context, String imei) {
        getPrefs(context).edit().putString("LOCALIMEI", imei).commit();
    }

    public static String getLocalMacAddress(Context context) {
        return getPrefs(context).getString("LOCALMACADRESS", null);
    }

    public static void setLocalMacAddress(Context context, String macAddress) {
        getPrefs(context).edit().putString("LOCALMACADRESS", macAddress).commit();
    }

    public static Boolean getNovelAutoTranscode(Context context) {
        return getPrefs(context).getBoolean("novel_autotranscode", false);
    }

    public static void setNovelAutoTranscode(Context context, boolean isSetting) {
        getPrefs(context).edit().putBoolean("novel_autotranscode", isSetting).commit();
    }

    public static int getNovelTranscodeDialogCount(Context context) {
        return getPrefs(context).getInt("novel_showautotranscodedialog", 0);
    }

    /**
     * Same read-then-add-one rule as incrementOpenVideoTimes, so the first call stores 1.
     */
    public static void incrementNovelTranscodeDialogCount(Context context) {
        int count = getNovelTranscodeDialogCount(context);
        count += 1;
        getPrefs(context).edit().putInt("novel_showautotranscodedialog", count).commit();
    }

    public static Boolean getOpenVideoAutoPlaying(Context context) {

        return getPrefs(context).getBoolean("open_video_autoplaying", true);
    }

    /**
     * Logs an analytics event named for the new state before saving, so the event is sent even
     * when the value has not changed.
     */
    public static void setOpenVideoAutoPlaying(Context context, boolean isSetting) {
        if (isSetting) {
            DeviceUtils.recordEvent(context, "video_autoplay_open");
        } else {
            DeviceUtils.recordEvent(context, "video_autoplay_close");
        }
        getPrefs(context).edit().putBoolean("open_video_autoplaying", isSetting).commit();
    }

    /**
     * Defaults to true until setGuideNovel stores false.
     */
    public static Boolean getGuideNovel(Context context) {
        return getPrefs(context).getBoolean("GUIDE_NOVEL", true);
    }

    public static void setGuideNovel(Context context, boolean isSetting) {
        getPrefs(context).edit().putBoolean("GUIDE_NOVEL", isSetting).commit();
    }

    public static boolean isKeepVideoSuspends(Context context) {
        return getPrefs(context).getBoolean("open_video_keep_suspends", false);
    }

    /**
     * Same pattern as setOpenVideoAutoPlaying, with separate event names for open and close.
     */
    public static void setKeepVideoSuspends(Context context, boolean isSetting) {
        if (isSetting) {
            DeviceUtils.recordEvent(context, "video_suspendplay_open");
        } else {
            DeviceUtils.recordEvent(context, "video_suspendplay_close");
        }
        getPrefs(context).edit().putBoolean("open_video_keep_suspends", isSetting).commit();
    }

    /**
     * Defaults to 1 when nothing is stored.
     */
    public static int getCreateScript(Context context) {
        return getPrefs(context).getInt("create_script", 1);
    }

    public static void setCreateScript(Context context, int isCreate) {
        getPrefs(context).edit().putInt("create_script", isCreate).commit();
    }

    /**
     * An empty or absent stored value falls back to a built-in list of city names joined with '|'.
     * ConfigPrefs.isInNoLocationCity wraps the result in parentheses and uses it as a regular
     * expression, so a stored value must also be a valid pattern of alternatives.
     */
    public static String getNoLocationCities(Context context) {
        String cities = getPrefs(context).getString("spNoLocation", "");
        if (!cities.isEmpty()) {
            return cities;
        }
        return "北京|上海|广州|深圳|杭州|南京";
    }

    public static int getClickHomeListTimes(Context context) {
        return getPrefs(context).getInt("CLICKHOMELISTTIMES", 0);
    }

    /**
     * Same reset-to-100 and add-one rules as updateUseSearchTimes, on a separate key.
     */
    public static void updateClickHomeListTimes(Context context, boolean reset) {
        if (reset) {
            getPrefs(context).edit().putInt("CLICKHOMELISTTIMES", 100).commit();
        } else {
            int times = getClickHomeListTimes(context);
            times += 1;
            getPrefs(context).edit().putInt("CLICKHOMELISTTIMES", times).commit();
        }
    }

    /**
     * 0 means markAdBlockTime has never run; otherwise the value holds the wall-clock milliseconds
     * of the last mark.
     */
    public static long getAdBlockTime(Context context) {
        return getPrefs(context).getLong("ADBLOCK", 0);
    }

    public static void markAdBlockTime(Context context) {
        getPrefs(context).edit().putLong("ADBLOCK", System.currentTimeMillis()).commit();
    }

    /**
     * Writes a string under any key the caller names in the shared file, so a name equal to a
     * fixed key here or in ConfigPrefs overwrites that setting.
     */
    public static void putPref(Context context, String name, String value) {
        getPrefs(context).edit().putString(name, value).commit();
    }

    /**
     * Both this class and ConfigPrefs open the same file name and mode, so they read and write one
     * shared store.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The stored state is keyed per app version: the key is ReviewState followed by the version
     * string. isReviewPassed passes the literal empty string, which takes the branch that looks up
     * the installed versionName. If that lookup throws, the version stays empty and the key is
     * plain ReviewState.
     */
    public static String getReviewState(Context context, String curVer) {
        if (curVer == "") {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                curVer = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return getPrefs(context).getString("ReviewState" + curVer, "0"); //默认是审核未过
    }

    /**
     * True only when the stored state for the installed version is exactly "1", the value
     * ConfigPrefs.setReviewPassed writes.
     */
    public static boolean isReviewPassed(Context context) {
        return getReviewState(context, "").equals("1");
    }

    public static String getPrefString(Context context, String name, String defaultValue) {
        return getPrefs(context).getString(name, defaultValue);
    }

    /**
     * Passes an empty-string default, so an absent key yields "" rather than null.
     */
    public static String getPrefStringOrEmpty(Context context, String name) {
        return getPrefString(context, name, "");
    }

    /**
     * Defaults to true while the key is absent.
     */
    public static boolean isShowAd(Context context) {
        return getPrefs(context).getBoolean("name_isshowad_sp", true);
    }

    /**
     * Push area, push city and current city default to an empty string, and
     * ConfigPrefs.isInNoLocationCity treats an empty current city as unknown.
     */
    public static String getPushArea(Context context) {
        return getPrefs(context).getString("name_push_area", "");
    }

    public static void setPushArea(Context context, String pushArea) {
        getPrefs(context).edit().putString("name_push_area", pushArea).commit();
    }

    public static String getPushCity(Context context) {
        return getPrefs(context).getString("name_push_city", "");
    }

    public static void setPushCity(Context context, String pushCity) {
        getPrefs(context).edit().putString("name_push_city", pushCity).commit();
    }

    public static String getCurrentCity(Context context) {
        return getPrefs(context).getString("sp_currentcity", "");
    }

    public static void setCurrentCity(Context context, String currentCity) {
        getPrefs(context).edit().putString("sp_currentcity", currentCity).commit();
    }

    /**
     * Gson writes the Integer keys as JSON field names, so {1=a} is stored as {"1":"a"}; the
     * getter's TypeToken turns them back into Integers.
     */
    public static void setCollectWebUrlTimes(Context context, Map<Integer, String> map) {
        String json = new Gson().toJson(map);
        // 保存
        getPrefs(context).edit().putString("COLLECT_WEBURL_TIMES", json).commit();
    }

    /**
     * When nothing has been saved, Gson is given an empty string and returns null, so callers must
     * handle a null map.
     */
    public static Map<Integer, String> getCollectWebUrlTimes(Context context) {
        String json = getPrefs(context).getString("COLLECT_WEBURL_TIMES", "");
        // 读取
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Map<Integer, String>>() {
        }.getType());
    }

    /**
     * Same JSON encoding as setCollectWebUrlTimes, under a separate key.
     */
    public static void setHistoryWebUrlTimes(Context context, Map<Integer, String> map) {
        String json = new Gson().toJson(map);
        // 保存
        getPrefs(context).edit().putString("HISTORY_WEBURL_TIMES", json).commit();
    }

    /**
     * Returns null when nothing is stored, like getCollectWebUrlTimes.
     */
    public static Map<Integer, String> getHistoryWebUrlTimes(Context context) {
        String json = getPrefs(context).getString("HISTORY_WEBURL_TIMES", "");
        // 读取
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<Map<Integer, String>>() {
        }.getType());
    }

    /**
     * The default divides before it multiplies, so the result truncates early: a screen width of
     * 1080 gives 1080 / 9 = 120, times 7 = 840, and 1000 gives 111 * 7 = 777.
     */
    public static int getPipWidth(Context context) {
        int defaultValue = DeviceUtils.getScreenWidth(context) / 9 * 7;
        return getPrefs(context).getInt("video_pip_width", defaultValue);
    }

    public static void setPipWidth(Context context, int width) {
        getPrefs(context).edit().putInt("video_pip_width", width).commit();
    }

    /**
     * X defaults to 0, while the other geometry defaults come from the screen size.
     */
    public static int getPipX(Context context) {
        return getPrefs(context).getInt("video_pip_x", 0);
    }

    public static void setPipX(Context context, int pipX) {
        getPrefs(context).edit().putInt("video_pip_x", pipX).commit();
    }

    /**
     * The default multiplies first, so only the final division truncates: a width of 1080 gives
     * 7560 / 16 = 472. This height is derived from the screen width, not the screen height.
     */
    public static int getPipHeight(Context context) {
        int defaultValue = DeviceUtils.getScreenWidth(context) * 7 / 16;
        return getPrefs(context).getInt("video_pip_height", defaultValue);
    }

    public static void setPipHeight(Context context, int pipHeight) {
        getPrefs(context).edit().putInt("video_pip_height", pipHeight).commit();
    }

    /**
     * The default Y is a fifth of the screen height, so 2340 gives 468.
     */
    public static int getPipY(Context context) {
        int defaultValue = DeviceUtils.getScreenHeight(context) / 5;
        return getPrefs(context).getInt("video_pip_y", defaultValue);
    }

    public static void setPipY(Context context, int pipY) {
        getPrefs(context).edit().putInt("video_pip_y", pipY).commit();
    }

    /**
     * Uses apply, so later reads of this file see the value at once while the disk write happens
     * in the background. There is no getter for full_x or full_y in this class.
     */
    public static void setFullX(Context context, int fullX) {
        getPrefs(context).edit().putInt("full_x", fullX).apply();
    }

    public static void setFullY(Context context, int fullY) {
        getPrefs(context).edit().putInt("full_y", fullY).apply();
    }
}
