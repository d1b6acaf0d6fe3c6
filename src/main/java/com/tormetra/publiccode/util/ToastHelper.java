/*
 * Shows a toast with the message for the given duration, Toast.LENGTH_SHORT or LENGTH_LONG.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
