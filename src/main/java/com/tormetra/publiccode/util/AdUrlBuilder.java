package com.tormetra.publiccode.util;

import android.content.Context;

import com.tormetra.publiccode.prefs.ConfigPrefs;

/**
 * Builds the report server's address for one action; callers append further "&name=value" pairs.
 */
public class AdUrlBuilder {

    public static String build(Context context, String action) {
        return ScreenUtil.reportBaseUrl + action + "?packagename=" + context.getPackageName()
                + "&deviceid=" + ConfigPrefs.getDeviceId(context);
    }
}
