/*
 * Stores server-pushed configuration, device identifiers, permission states and small counters in
 * the same private config preferences file that AppPrefs uses, one fixed key per value. Several
 * getters split comma- or pipe-separated strings into arrays with built-in defaults, and callers
 * read those arrays by position, so stored strings must keep the expected field order. Two values
 * are cached in static fields that their setters reset. A write to those keys that bypasses the
 * setters, such as AppPrefs.putPref, is not seen by the cached readers while the process runs.
 * canShowVideoToday and isInNoLocationCity combine these settings with values read through
 * AppPrefs.
 */
package com.tormetra.publiccode.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 配置相关的数据存储
 */
public class ConfigPrefs {
    /**
     * Values that setDeviceOaid refuses to store, compared by exact string equality.
     */
    private static final ArrayList<String> FAKE_DEVICE_IDS = new ArrayList<String>(Arrays.asList("0000000000000000", "00000000-0000-0000-0000-000000000000"));

    /**
     * Defaults to "0" when no user id is stored.
     */
    public static String getUserId(Context context) {
        return getPrefs(context).getString("name_userid_sp", "0");
    }

    public static void setUserId(Context context, String userId) {
        getPrefs(context).edit().putString("name_userid_sp", userId).commit();
    }

    public static String getM3u8VideoKey(Context context) {
        return getPrefs(context).getString("them3u8videokey", "");
    }

    public static void setM3u8VideoKey(Context context, String m3u8videokey) {
        getPrefs(context).edit().putString("them3u8videokey", m3u8videokey).commit();
    }

    /**
     * Falls back to a built-in domain until validdomain is written; this class has no setter for
     * that key.
     */
    public static String getValidDomain(Context context) {
        return getPrefs(context).getString("validdomain", "https://domain.example");
    }

    public static String getDeviceId(Context context) {
        return getPrefs(context).getString("THE_DEVICE_ID", "");
    }

    public static String getDeviceOaid(Context context) {
        return getPrefs(context).getString("thedeviceoaid", "");
    }

    /**
     * Ignores empty ids and the entries of FAKE_DEVICE_IDS, so a previously stored id survives a
     * later unusable value.
     */
    public static void setDeviceOaid(Context context, String oaid) {
        if (!TextUtils.isEmpty(oaid) && !FAKE_DEVICE_IDS.contains(oaid)) {
            getPrefs(context).edit().putString("thedeviceoaid", oaid).commit();
        }
    }

    public static void setSccConfig(Context context, String scc) {
        getPrefs(context).edit().putString("thescc", scc).commit();
    }

    /**
     * The stored value is passed through DeviceUtils.decrypt; only the text before the first '|'
     * is kept, and it is split on commas. Any exception, including a decrypt failure, leaves scc
     * empty, so the built-in default is used, which splits into eight entries.
     */
    public static String[] getSccConfig(Context context) {
        String scc = "";
        try {
            String stored = getPrefs(context).getString("thescc", "");
            scc = !TextUtils.isEmpty(stored) ? DeviceUtils.decrypt(stored).split("\\|")[0] : stored;
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(scc)) {
            scc = "2,2,2,2,99,0,0,0";
        }
        return scc.split(",");
    }

    public static void setDeviceId(Context context, String deviceId) {
        getPrefs(context).edit().putString("THE_DEVICE_ID", deviceId).commit();
    }

    public static void setUserPayLogin(Context context, boolean userpaylogin) {
        getPrefs(context).edit().putBoolean("USERPAYISLOGIN", userpaylogin).commit();
    }

    /**
     * Until recordInstallTime runs, the default is the current time, so each call returns a new
     * "now" rather than a fixed value.
     */
    public static long getInstallTime(Context context) {
        return getPrefs(context).getLong("installtime", System.currentTimeMillis());
    }

    public static void recordInstallTime(Context context) {
        getPrefs(context).edit().putLong("installtime", System.currentTimeMillis()).commit();
    }

    public static void setImageShowType(Context context, String mode) {
        getPrefs(context).edit().putString("IMAGESHOWTYPE", mode).apply();
    }

    public static String getImageShowType(Context context) {
        return getPrefs(context).getString("IMAGESHOWTYPE", "-1");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String name, String defaultValue) {
        return getPrefs(context).getString(name, defaultValue);
    }

    public static void setPhonePermission(Context context, int permissionstate) {
        getPrefs(context).edit().putInt("phone_permission", permissionstate).commit();
    }

    public static int getPhonePermission(Context context) {
        return getPrefs(context).getInt("phone_permission", 0);
    }

    public static void setStoragePermission(Context context, int permissionstate) {
        getPrefs(context).edit().putInt("storage_permission", permissionstate).commit();
    }

    public static int getStoragePermission(Context context) {
        return getPrefs(context).getInt("storage_permission", 0);
    }

    public static int getCollectAppListCount(Context context) {
        return getPrefs(context).getInt("CollectAppListCount", 0);
    }

    /**
     * Stops at 5: 4 becomes 5, and once the count is 5 further calls leave it unchanged.
     */
    public static void incrementCollectAppListCount(Context context) {
        int times = getCollectAppListCount(context);
        if (times < 5) {
            times += 1;
            getPrefs(context).edit().putInt("CollectAppListCount", times).commit();
        }
    }

    public static int getCollectWifiBssidCount(Context context) {
        return getPrefs(context).getInt("CollectWifiBssidCount", 0);
    }

    /**
     * Same cap of 5 as incrementCollectAppListCount, on its own key.
     */
    public static void incrementCollectWifiBssidCount(Context context) {
        int times = getCollectWifiBssidCount(context);
        if (times < 5) {
            times += 1;
            getPrefs(context).edit().putInt("CollectWifiBssidCount", times).commit();
        }
    }

    /**
     * An empty version removes the key, but only when a value is already stored; a non-empty
     * version overwrites it. Both paths use apply.
     */
    public static void setGxbVersion(Context context, String gxbVersion) {
        if (TextUtils.isEmpty(gxbVersion)) {
            String gxbVersionOld = getGxbVersion(context);
            if (!TextUtils.isEmpty(gxbVersionOld)) {
                getPrefs(context).edit().remove("theGxbVersion").apply();
            }
        } else {
            getPrefs(context).edit().putString("theGxbVersion", gxbVersion).apply();
        }
    }

    public static String getGxbVersion(Context context) {
        return getPrefs(context).getString("theGxbVersion", "");
    }

    /**
     * Caches the boolean as "true" or "false", where null means not loaded yet. It is shared by
     * every caller for the life of the process.
     */
    private static String cachedBlackMode = null;

    /**
     * Clears the cache before writing, so the next isWyBlack call reloads the value from the file.
     */
    public static void setWyBlack(Context context, boolean mode) {
        cachedBlackMode = null;
        getPrefs(context).edit().putBoolean("wy_is_black", mode).commit();
    }

    public static boolean isWyBlack(Context context) {
        if (cachedBlackMode == null) {
            cachedBlackMode = "" + getPrefs(context).getBoolean("wy_is_black", false);
        }
        return cachedBlackMode.equals("true");
    }

    /**
     * Same caching scheme for the device state code, held as its decimal string.
     */
    private static String cachedDeviceStateCode = null;

    public static void setDeviceStateCode(Context context, int devicestatecode) {
        cachedDeviceStateCode = null;
        getPrefs(context).edit().putInt("devicestatecode", devicestatecode).commit();
    }

    /**
     * Returns "-1" when no code is stored; the string is built once after each cache reset.
     */
    public static String getDeviceStateCode(Context context) {
        if (cachedDeviceStateCode == null) {
            cachedDeviceStateCode = "" + getPrefs(context).getInt("devicestatecode", -1);
        }
        return cachedDeviceStateCode;
    }

    // Counts today's video shows against the daily limit from the novel/video ad config
    public static boolean canShowVideoToday(Context context) {
        // Each call that gets past the checks also uses up one show. The per-day counter, keyed
        // videoshow_ plus the local date as yyyyMMdd, is incremented before returning. With a
        // limit of 100, the 100th call of the day stores 100 and returns true, and the 101st
        // returns false. A video switch of "0" returns false without counting.
        try {
            String[] adConfig = getNovelAndVideoAdConfig(context);
            if (adConfig[1].equals("0")) {
                return false;
            }
            String todayKey = "videoshow_" + new SimpleDateFormat("yyyyMMdd").format(new Date());
            int shownTimes = getPrefs(context).getInt(todayKey, 0);
            if (shownTimes >= Integer.parseInt(adConfig[2])) {
                return false;
            }
            getPrefs(context).edit().putInt(todayKey, shownTimes + 1).commit();
        } catch (Exception e) {
        }
        // Reached after counting, or when an exception skipped the checks, such as a config with
        // fewer than three fields or a non-numeric limit; in both cases the show is allowed.
        return true;
    }

    public static void setVideoShowGuide(Context context, boolean isShow) {
        getPrefs(context).edit().putBoolean("VIDEO_SHOWGUIDE", isShow).apply();
    }

    public static boolean isVideoShowGuide(Context context) {
        return getPrefs(context).getBoolean("VIDEO_SHOWGUIDE", false);
    }

    public static boolean isPrivateStartCounts(Context context) {
        return getPrefs(context).getBoolean("PRIVATE_STARTCOUNTS", false);
    }

    public static void setPrivateStartCounts(Context context, boolean isStart) {
        getPrefs(context).edit().putBoolean("PRIVATE_STARTCOUNTS", isStart).apply();
    }

    /**
     * Defaults to 0.0f when no brightness has been saved.
     */
    public static float getVideoBrightness(Context context) {
        return getPrefs(context).getFloat("VIDEO_BRIGHTRESS", 0.0f);
    }

    public static void setVideoBrightness(Context context, float brightness) {
        getPrefs(context).edit().putFloat("VIDEO_BRIGHTRESS", brightness).apply();
    }

    public static String getWyConfigJson(Context context) {
        return getPrefs(context).getString("wy_config_json", "");
    }

    public static void setWyConfigJson(Context context, String json) {
        getPrefs(context).edit().putString("wy_config_json", json).apply();
    }

    public static void setAdapterAndroid11UserType(Context context, int type) {
        getPrefs(context).edit().putInt("ADAPTERANDROID11USERTYPE", type).commit();
    }

    /**
     * -1 means no user type has been stored.
     */
    public static int getAdapterAndroid11UserType(Context context) {
        return getPrefs(context).getInt("ADAPTERANDROID11USERTYPE", -1);
    }

    public static String getFeedbackUrl(Context context) {
        return getPrefs(context).getString("theFeedbackUrl", "https://static.example/feedback/browser/customer_feedback.html");
    }

    /**
     * Empty urls are ignored, so the built-in address in getFeedbackUrl stays in effect until a
     * non-empty one is stored.
     */
    public static void setFeedbackUrl(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            getPrefs(context).edit().putString("theFeedbackUrl", url).apply();
        }
    }

    // Domains where novel auto-transcoding is blocked
    public static boolean isAutoTranscodeBlocked(Context context, String url) {
        // Compares the argument exactly with the stored entries, which
        // updateAutoTranscodeBlockDomain writes as extracted domains, so only an exact match
        // counts.
        return getAutoTranscodeBlockDomains(context).contains(url);
    }

    /**
     * Splits the comma-separated value into a new mutable raw ArrayList; an empty or absent value
     * yields an empty list.
     */
    public static ArrayList getAutoTranscodeBlockDomains(Context context) {
        String stored = getPrefs(context).getString("autotranscodeblockdomain", "");
        if (!TextUtils.isEmpty(stored)) {
            String[] domains = stored.split(",");
            return new ArrayList(Arrays.asList(domains));
        }
        return new ArrayList<>();
    }

    /**
     * Rewrites the whole list on each call. True adds the domain of url if it is not already
     * listed; false removes it, and removing a domain that is not listed has no effect. The list
     * is saved even when it has not changed.
     */
    public static void updateAutoTranscodeBlockDomain(Context context, String url, boolean isNotTranscode) {
        String domain = DeviceUtils.extractDomain(url);
        ArrayList domains = getAutoTranscodeBlockDomains(context);
        if (isNotTranscode) {
            if (!domains.contains(domain)) {
                domains.add(domain);
            }
        } else {
            domains.remove(domain);
        }

        String joined = "";
        // Throwable is caught, so a failure to load or run StringUtils, not only an exception,
        // falls back to the manual join below.
        try {
            joined = StringUtils.join(domains, ",");
        } catch (Throwable t) {
            for (int i = 0; i < domains.size(); i++) {
                joined += domains.get(i) + ",";
            }
            // Drops the trailing comma: a.com and b.com give "a.com,b.com," and then
            // "a.com,b.com". An empty list leaves an empty string, which is stored as is.
            if (!TextUtils.isEmpty(joined)) {
                joined = joined.substring(0, joined.length() - 1);
            }
        }
        getPrefs(context).edit().putString("autotranscodeblockdomain", joined).commit();
    }

    private static String spNovelTranscodeRegexExt = null;

    /**
     * Updates the static copy and the stored copy together.
     */
    public static void setNovelTranscodeRegex(Context context, String value) {
        spNovelTranscodeRegexExt = value;
        getPrefs(context).edit().putString("spNovelTranscodeRegexExt", value).commit();
    }

    public static void setNovelAndVideoAdConfig(Context context, String config) {
        getPrefs(context).edit().putString("theNovelAndVideoAdConfig", config).commit();
    }

    /**
     * 小说和视频广告配置：[0] 总开关 1:开启；[1] 视频开关 0:关闭；[2] 视频今日展示次数上限
     */
    public static String[] getNovelAndVideoAdConfig(Context context) {
        // canShowVideoToday reads [1] and [2] and isNovelAndVideoAdEnabled reads [0], so a stored
        // value must keep the three-field order. An empty value uses the same defaults as the
        // fallback below.
        try {
            String config = getPrefs(context).getString("theNovelAndVideoAdConfig", "");
            if (TextUtils.isEmpty(config)) {
                config = "1,1,100";
            }
            return config.split(",");
        } catch (Exception ex) {
        }

        // Reached only if reading or splitting throws, and returns the same defaults as an empty
        // value.
        return new String[]{"1", "1", "100"};
    }

    public static boolean isNovelAndVideoAdEnabled(Context context) {
        String[] adConfig = getNovelAndVideoAdConfig(context);
        // Enabled only when the first field is exactly "1", so the default config counts as
        // enabled.
        return adConfig[0].equals("1");
    }

    public static void setNewsShowConfig(Context context, String conf) {
        getPrefs(context).edit().putString("theNewsIsShowConfig", conf).commit();
    }

    public static void setMessageAdConfig(Context context, String config) {
        getPrefs(context).edit().putString("theMessageAdConfig", config).commit();
    }

    public static void setNewsMessageAdConfig(Context context, String config) {
        getPrefs(context).edit().putString("theNewsMessageAdConfig", config).commit();
    }

    public static void setSplash2Interval(Context context, int interval) {
        getPrefs(context).edit().putInt("splash2Interval", interval).commit();
    }

    public static int getSplash2Interval(Context context) {
        return getPrefs(context).getInt("splash2Interval", 5);
    }

    /**
     * Counts up while the stored count is 3 or less, so it stops at 4: 0 goes to 1 (and the
     * install time is recorded), then 1 to 2, 2 to 3 and 3 to 4, after which it stays at 4.
     */
    public static void recordSplashCount(Context context) {
        long splashCount = getSplashCount(context);
        if (splashCount <= 3) {
            getPrefs(context).edit().putLong("splashcount", splashCount + 1).commit();
            if (splashCount == 0) {
                recordInstallTime(context);
            }
        }
    }

    public static long getSplashCount(Context context) {
        return getPrefs(context).getLong("splashcount", 0L);
    }

    public static void setNovelTranscodeAdConfig(Context context, String value) {
        getPrefs(context).edit().putString("spNovelTranscodeAdConfig", value).commit();
    }

    public static void setInjectYlJs(Context context, String injectYlJs) {
        if (!TextUtils.isEmpty(injectYlJs)) {
            // Non-empty input stores true unless it is exactly "0"; empty input leaves the stored
            // flag unchanged.
            getPrefs(context).edit().putBoolean("injectyljs", !injectYlJs.equals("0")).commit();
        }
    }


    public static void setSplashAdConfig4(Context context, String value) {
        getPrefs(context).edit().putString("theSplashAdConfig4", value).commit();
    }

    /**
     * Writes only when the new value differs from the stored one, taking an empty string as the
     * stored default. value must not be null, since equals is called on it.
     */
    public static void setSplashAdConfig(Context context, String value) {
        String oldValue = getPrefs(context).getString("theSplashAdConfig", "");
        if (!value.equals(oldValue)) {
            getPrefs(context).edit().putString("theSplashAdConfig", value).commit();
        }
    }

    public static void setSplashAdConfig2(Context context, String value) {
        getPrefs(context).edit().putString("theSplashAdConfig2", value).commit();
    }

    public static void setSplashAdConfig3(Context context, String value) {
        getPrefs(context).edit().putString("theSplashAdConfig3", value).commit();
    }

    public static void setVideoWhiteDomain(Context context, String value) {
        getPrefs(context).edit().putString("theavideodwhitedomain", value).commit();
    }

    public static String getVideoWhiteDomain(Context context) {
        return getPrefs(context).getString("theavideodwhitedomain", "");
    }

    public static void setShareAppTextConfig(Context context, String value) {
        getPrefs(context).edit().putString("theShareAppTextConfig", value).commit();
    }

    /**
     * Ignores empty values and keeps the previous config.
     */
    public static void setMiniProgramConfig(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            getPrefs(context).edit().putString("theMiniProgramConfig", value).apply();
        }
    }

    public static void setBaiduSearchKeywordFilterConfig(Context context, String value) {
        getPrefs(context).edit().putString("baidusearchkeywordfilterconfig", value).commit();
    }

    public static void setHwCommentRule(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            getPrefs(context).edit().putString("theHwCommentRule", value).apply();
        }
    }

    public static String getHwCommentRule(Context context) {
        return getPrefs(context).getString("theHwCommentRule", "");
    }

    /**
     * Writes "1" under the same per-version key that AppPrefs.getReviewState reads, so version
     * must equal the installed versionName for isReviewPassed to see it.
     */
    public static void setReviewPassed(Context context, String version) {
        getPrefs(context).edit().putString("ReviewState" + version, "1").commit();
    }

    // An unknown current city counts as a match
    public static boolean isInNoLocationCity(Context context) {
        // The stored city list becomes a regular expression of alternatives such as "(A|B)". find
        // matches any occurrence inside the current city name, so a name that contains a listed
        // city also matches. An invalid pattern throws, is logged, and the method returns true, as
        // for an unknown city.
        try {
            String currentCity = AppPrefs.getCurrentCity(context);
            if (!currentCity.equals("")) {
                return Pattern.compile("(" + AppPrefs.getNoLocationCities(context) + ")").matcher(currentCity).find();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Same remove-only-if-stored rule for empty values as setGxbVersion.
     */
    public static void setRecordUserAction(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            String oldValue = getRecordUserAction(context);
            if (!TextUtils.isEmpty(oldValue)) {
                getPrefs(context).edit().remove("theRecordUserAction").apply();
            }
        } else {
            getPrefs(context).edit().putString("theRecordUserAction", value).apply();
        }
    }

    /**
     * Package-private; returns an empty string when nothing is stored.
     */
    static String getRecordUserAction(Context context) {
        return getPrefs(context).getString("theRecordUserAction", "");
    }

    /**
     * On only when the stored value is exactly "1".
     */
    public static boolean isRecordUserActionOn(Context context) {
        String value = getRecordUserAction(context);
        return value.equals("1");
    }

    public static void setRewardAdConfig(Context context, String value) {
        // Empty values are ignored, as in setMiniProgramConfig and setHwCommentRule, so the
        // earlier value stays.
        if (!TextUtils.isEmpty(value)) {
            getPrefs(context).edit().putString("theRewardAdConfig", value).apply();
        }
    }
}
