/*
 * Checks each given permission against the context and stops at the first one that is not granted.
 * With no permissions passed, the loop never runs and the result is true.
 */
package com.cy.browser.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * True when every one of the permissions is granted.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
