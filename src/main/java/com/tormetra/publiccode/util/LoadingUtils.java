package com.tormetra.publiccode.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading overlay at a time: show puts it up with a message, dismiss takes it away.
 */
public class LoadingUtils {
    private static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
            dialog = null;
        }
    }
}
