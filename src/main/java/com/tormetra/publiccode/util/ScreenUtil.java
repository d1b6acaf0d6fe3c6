package com.tormetra.publiccode.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * Screen facts, the report server's base address and a guarded activity start.
 */
public class ScreenUtil {

    /** Base of the report server's error and event addresses (ends with "/"). */
    public static String reportBaseUrl = "https://report.example/";

    /** Android 11 and later, with a target that makes the classic storage permissions void. */
    public static boolean needsAllFilesAccess(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.R;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** Starts the intent; a context that is no Activity gets a new task, and a missing target is only logged. */
    public static void startActivity(Context context, Intent intent) {
        try {
            if (!(context instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Lets a splash view fill its container. */
    public static void adaptView(android.view.View view) {
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The device maker in lower case, e.g. "huawei". */
    public static String getManufacturer(Context context) {
        return String.valueOf(Build.MANUFACTURER).toLowerCase(java.util.Locale.ROOT);
    }

    /** A screen of at least "large" size counts as a tablet. */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the splash the config names may show; no limit beyond the checks requestAd makes first is set. */
    public static boolean isAdAllowed(Context context, String[] config) {
        return true;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideKeyboard(android.app.Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideInputMethod(android.app.Activity activity) {
        hideKeyboard(activity);
    }

    /** Lets go of what still holds a closing activity: its soft keyboard. */
    public static void releaseActivity(android.app.Activity activity) {
        hideKeyboard(activity);
    }
}
