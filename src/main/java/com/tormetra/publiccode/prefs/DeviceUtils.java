package com.tormetra.publiccode.prefs;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.view.View;

import com.tormetra.publiccode.util.ScreenUtil;

import java.nio.charset.StandardCharsets;

/**
 * Device facts and the small conversions the preference classes need.
 */
public class DeviceUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtil.getStatusBarHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtil.getScreenHeight(context);
    }

    public static void adjustSplashView(View view) {
        ScreenUtil.adaptView(view);
    }

    public static String getDeviceId(Context context) {
        return ConfigPrefs.getDeviceId(context);
    }

    /** Settings from the server arrive Base64-encoded (UTF-8). */
    public static String decrypt(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /** The host of a URL ("a.b.com" from "https://a.b.com/x"); a value without one is returned as given. */
    public static String extractDomain(String url) {
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? url : host;
    }

    public static void recordEvent(Context context, String eventId) {
        AnalyticsReporter.trackEvent(context, eventId);
    }

    /** Pages on the server's video white list get no video ads or reports. */
    public static boolean isVideoWhiteListed(Context context, String url) {
        if (url == null) return false;
        return java.util.Arrays.asList(ConfigPrefs.getVideoWhiteDomain(context).split(",")).contains(extractDomain(url));
    }
}
