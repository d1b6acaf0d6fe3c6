package com.cy.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The file a chooser returned: the uri of the result, else of the request.
 */
public class FileChooserUtils {

    public static String getFilePath(Activity activity, Intent request, Intent result) {
        Uri uri = result != null && result.getData() != null ? result.getData() : request != null ? request.getData() : null;
        return uri == null ? null : uri.toString();
    }
}
