package com.cy.browser.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The uri under which a file is read or handed to another app.
 */
public class FileUriUtil {

    public static Uri getUriForFile(Context context, File file) {
        return Uri.fromFile(file);
    }
}
