package com.cy.browser.utils;

import android.content.Context;

/**
 * Re-reads the storage paths after files were removed; with no context the current paths stay.
 */
public class StartupHelper {

    public static void refresh(Context context) {
        if (context != null) {
            StoragePaths.tempImagePath = StoragePaths.rootPath + "temp.png";
        }
    }
}
