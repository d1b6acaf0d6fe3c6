package com.tormetra.publiccode.util;

import android.content.Context;

import com.cy.browser.utils.ConfigPrefs;

/**
 * The app store was opened to rate the app: notes that the user went to comment.
 */
public class MarketHelper {

    public static void onMarketOpened(Context context) {
        ConfigPrefs.setHwComment(context, true);
    }
}
