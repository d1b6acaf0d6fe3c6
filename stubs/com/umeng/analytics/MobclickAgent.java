// Stand-in for the Umeng analytics SDK's MobclickAgent (outside SDK): events go nowhere, only to the log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, eventId + " " + label);
    }

    public static void reportError(Context context, String error) {
        Log.d(TAG, error);
    }

    public static void reportError(Context context, Throwable e) {
        Log.d(TAG, String.valueOf(e));
    }
}
