/*
 * Writes error and message reports to the Android log under one tag, and passes events to the
 * analytics reporter; report with a Throwable takes the same path as reportError.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.util.Log;

/**
 * Error and message reports: written to the log under the app's tag.
 */
public class CrashUtil {
    private static final String TAG = "CrashUtil";

    public static void reportError(Context context, Throwable throwable) {
        // A null context logs an empty message instead of failing; the throwable's stack trace is
        // logged with it.
        Log.e(TAG, context == null ? "" : context.getPackageName(), throwable);
    }

    public static void report(Context context, String message) {
        // The context is not used here; a null message is logged as the text "null".
        Log.i(TAG, message == null ? "null" : message);
    }

    public static void report(Context context, Throwable throwable) {
        reportError(context, throwable);
    }

    public static void onEvent(Context context, String eventId) {
        com.tormetra.publiccode.prefs.AnalyticsReporter.trackEvent(context, eventId);
    }
}
