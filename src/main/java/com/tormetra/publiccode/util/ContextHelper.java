package com.tormetra.publiccode.util;

import android.content.Context;

/**
 * Readies a game page's context for ads: the ad SDK's manager is asked for, so it is set up
 * before the page requests an ad.
 */
public class ContextHelper {

    public static void prepare(Context context) {
        AdManagerProvider.getInstance();
    }
}
