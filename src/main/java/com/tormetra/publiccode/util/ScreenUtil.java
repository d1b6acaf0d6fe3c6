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

    /** Whether the splash the config names may show: while fewer requests are counted (markRequested) than config[4] allows. */
    public static boolean isAdAllowed(Context context, String[] config) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getSplashCount(context) < Integer.parseInt(config[4]);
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

    /** Undoes what the app's player did to the page: its videos show again. */
    public static String restoreScript = "(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){v[i].style.visibility='visible';}})();";

    /** Translates the page into Chinese through the translate element script. */
    public static String translateScript = "(function(){window.googleTranslateElementInit=function(){"
            + "new google.translate.TranslateElement({pageLanguage:'auto',includedLanguages:'zh-CN',autoDisplay:true},"
            + "document.body.insertBefore(document.createElement('div'),document.body.firstChild).id='gte');};"
            + "var s=document.createElement('script');"
            + "s.src='https://translate.google.com/translate_a/element.js?cb=googleTranslateElementInit';"
            + "document.body.appendChild(s);})();";

    public static String getMobileUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    /** The mobile agent with its Android and Mobile marks swapped for a desktop's. */
    public static String getDesktopUserAgent(Context context) {
        return getMobileUserAgent(context).replaceFirst("\\([^)]*\\)", "(X11; Linux x86_64)").replace(" Mobile", "");
    }

    /** Hex MD5 of the file's bytes, "" when it can't be read. */
    public static String getFileMd5(java.io.File file) {
        try (java.io.InputStream in = new java.io.FileInputStream(file)) {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The name a download is saved under, from its Content-Disposition or else its URL. */
    public static String getFileName(String url, String contentDisposition) {
        return android.webkit.URLUtil.guessFileName(url, contentDisposition, null);
    }

    public static String getUserId(Activity activity) {
        return com.tormetra.publiccode.prefs.ConfigPrefs.getUserId(activity);
    }

    /** The signed-in user's name; null while nobody is signed in. */
    public static String getUserInfo(Activity activity) {
        return com.tormetra.publiccode.prefs.AppPrefs.getUserName(activity);
    }

    public static String getVersionNameOf(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isFullscreenVideoEnabled(Activity activity) {
        return com.cy.browser.utils.ConfigPrefs.isFullscreen(activity);
    }

    /** A device with a telephone. */
    public static boolean isPhone(Context context) {
        android.telephony.TelephonyManager manager = (android.telephony.TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
    }

    public static boolean isScreenLocked(Context context) {
        android.app.KeyguardManager keyguard = (android.app.KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** No ads for a user who turned them off. */
    public static boolean shouldSkipAd(Context context) {
        return !com.tormetra.publiccode.prefs.AppPrefs.isShowAd(context);
    }

    public static void recordEvent(Context context, String eventId) {
        com.tormetra.publiccode.prefs.AnalyticsReporter.trackEvent(context, eventId);
    }

    public static void recordEventWithValue(Context context, String eventId, String value) {
        com.tormetra.publiccode.prefs.AnalyticsReporter.trackEventWithLabel(context, eventId, value);
    }

    /** Offers the file to other apps through the app's file provider. */
    public static void shareFile(Activity activity, String path, String title, String authority) {
        java.io.File file = new java.io.File(path);
        android.net.Uri uri = androidx.core.content.FileProvider.getUriForFile(activity, authority, file);
        String type = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                android.webkit.MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(activity, Intent.createChooser(intent, file.getName()));
    }

    /** Scheme and host of a page address ("https://a.b.com" from "https://a.b.com/x?y"); the address itself if it has none. */
    public static String toHostUrl(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return uri.getScheme() == null || uri.getHost() == null ? url : uri.getScheme() + "://" + uri.getHost();
    }
}
