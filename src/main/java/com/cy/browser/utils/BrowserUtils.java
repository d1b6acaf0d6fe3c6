/*
 * Static helpers for a browser app: host extraction and URL validation, date and byte-size
 * formatting, storage-permission checks and requests, status bar colouring, WeChat sharing,
 * toasts, and a one-time move of app data from the app-specific external folder to shared storage.
 * The data move needs a fixed call order: loadDatabaseCaches first copies rows from the main,
 * novel and download databases into the static lists, and mergeLegacyData later writes those lists
 * back through the DAOs and moves the matching files, deleting the old folder only when every
 * stage succeeded. The permission helpers share the permissionDialog field, and isDoubleClick
 * keeps lastClickTime between calls. Server requests go through AdClickRedirector, one on the
 * caller's side and the update download on the ThreadPool executor.
 */
package com.cy.browser.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.cy.browser.BrowserApplication;
import com.cy.browser.DownloadManagerActivity;
import com.cy.browser.prefs.AppPreferences;
import com.cy.browser.core.controller.Tab;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.database.DatabaseManager;
import com.cy.browser.entity.ModifyQueueArrEntity;
import com.cy.browser.entity.MenuItem2;
import com.cy.browser.entity.ResourceItem;
import com.cy.browser.entity.ScriptEntity;
import com.cy.browser.view.dialog.AllFilesDialog;
import com.cy.browser.view.dialog.PermissionDialog;
import com.tormetra.publiccode.bean.NovelInfoEntity;
import com.tormetra.publiccode.entity.UrlEntity;
import com.tormetra.publiccode.network.http.client.AdClickRedirector;
import com.tormetra.publiccode.noveltranscode.db.NovelDao;
import com.tormetra.publiccode.util.ActivityStateChecker;
import com.tormetra.publiccode.util.AppConstants;
import com.tormetra.publiccode.util.CrashUtil;
import com.tormetra.publiccode.util.ScreenUtil;
import com.tormetra.publiccode.util.StatusBarUtils;
import com.media.cache.VideoTaskManager;
import com.media.cache.model.VideoTaskItem;
import com.media.cache.utils.M3u8NameUtils;
import com.tc.lib.entity.DownloadEntity;
import com.tc.lib.entity.FileDownLogEntity;
import com.tc.lib.entity.FileDownloadedEntity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.cy.browser.R;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import common.downloader.base.config.AppInfoProvider;
import common.downloader.base.config.ConfigManager;
import common.downloader.base.config.VersionInfo;
import common.downloader.base.db.DatabaseHelper;
import common.downloader.base.db.DownloadDao;

public class BrowserUtils {

    /**
     * Snapshots of database tables written by loadDatabaseCaches and read by mergeLegacyData; each
     * stays null until the first load, and the merge reads them without clearing them.
     */
    private static ArrayList<UrlEntity> urlEntities, novelUrlEntities;
    private static List<NovelInfoEntity> novelInfos;
    private static ArrayList<ResourceItem> bookmarks;
    private static ArrayList<ModifyQueueArrEntity> modifyQueueItems;
    private static List<ScriptEntity> scripts;
    private static List<MenuItem2> shortcuts;
    private static List<FileDownLogEntity> downloadLogs;
    private static ArrayList<FileDownloadedEntity> downloadedFiles;
    private static ArrayList<VideoTaskItem> videoTasks;
    /**
     * One dialog is kept across calls to showStoragePermissionDialog; it is reset to null only by
     * the dialog's cancel callback, so the next call builds a fresh one.
     */
    private static PermissionDialog permissionDialog;

    public static String extractHost(String urlString) {
        try {
            String url = urlString.replaceAll("(?i)http(|s)://", "");
            url = url.split("/")[0];
            return url;//获取域名
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when VersionInfo's start flag is 1 and the installed version name is lower than
     * the stored start version. A non-numeric part such as "1.0-beta", or a null start version,
     * throws inside the try and gives false.
     */
    public static boolean isUpdateAvailable(Context context) {
        boolean isUpdate = false;
        int isStart = VersionInfo.getStartFlag(context);
        String startVersion = VersionInfo.getStartVersion(context);
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Part by part, a missing part as 0: 1.9 < 1.10.
            String[] version = packageInfo.versionName.split("\\.");
            String[] startVersion2 = startVersion.split("\\.");
            int compare = 0;
            // Stops at the first part that differs; for "1.2" against "1.2.1" the third parts
            // compare as 0 and 1, so compare is -1 and an update is reported when the flag is 1.
            for (int i = 0; compare == 0 && i < Math.max(version.length, startVersion2.length); i++) {
                compare = Integer.compare(i < version.length ? Integer.parseInt(version[i]) : 0, i < startVersion2.length ? Integer.parseInt(startVersion2[i]) : 0);
            }
            if (compare < 0 && isStart == 1) {
                isUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    /**
     * Whole days from midnight of the given date, in the default time zone, up to now; integer
     * division truncates, so 36 hours gives 1, and a future date gives a negative count. An
     * unparsable date is logged and gives 0.
     */
    public static long daysSinceDate(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long days = 0;
        try {
            java.util.Date date = sdf.parse(dateString);
            long different = new java.util.Date().getTime() - date.getTime();
            days = different / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return days;
    }

    /**
     * Same computation as daysSinceDate; the days are truncated before the cast, so 36 hours gives
     * 1.0, never 1.5.
     */
    public static double daysSinceDateAsDouble(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long days = 0;
        try {
            Date date = sdf.parse(dateString);
            long different = new Date().getTime() - date.getTime();
            days = different / (1000 * 60 * 60 * 24);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (double) days;
    }

    /**
     * Gives null when the Base64 text is malformed (the exception is caught) or when the bytes are
     * not an image BitmapFactory can decode.
     */
    public static Bitmap decodeBase64Bitmap(String base64String) {
        byte[] decodedBytes;
        Bitmap bitmap = null;
        try {
            decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Sends the stored MD5 of the preset site list; a response that carries "url" replaces all
     * preset sites with the "title" and "url" arrays and stores the new MD5 for the next request.
     * With no main database the request is not sent, and a parse or insert error leaves the stored
     * MD5 as it was.
     */
    public static void syncAppSettings(Context context) {
        SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
        if (database == null)
            return;
        BookmarkDao bookmarkDao = new BookmarkDao(database, context);
        String isFirst = ConfigPrefs.getSiteListMd5(context);
        AdClickRedirector.requestAsync(context, AppPreferences.getInstance().getValidDomain() + "/AppSettings.ashx?type=40&md5=" + isFirst, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("url")) {
                    bookmarkDao.clearPresetSites();
                    bookmarkDao.insertPresetSites(jsonObject.optJSONArray("title"), jsonObject.optJSONArray("url"));
                    ConfigPrefs.saveSiteListMd5(context, jsonObject.optString("md5"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Null gives false. The range reaches U+9FBF, wider than the U+9FA5 limit used by
     * hasCjkCharacter and truncateByWidth, so a few characters count here but not there.
     */
    public static boolean containsChinese(String urlString) {
        if (urlString == null)
            return false;
        String regex = "[\\u4E00-\\u9FBF]+";
        Pattern p = Pattern.compile(regex);
        return p.matcher(urlString).find();
    }

    /**
     * Resolves the application label through its string resource id; null is returned only when
     * the app's own package is not found.
     */
    public static String getAppName(Context context) {
        PackageManager pckMan = context.getPackageManager();
        try {
            PackageInfo packageInfo = pckMan.getPackageInfo(context.getPackageName(), 0);
            int labelRid = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRid);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    private static boolean isIpAddress(String urlString) {
        boolean isSuccess = false;
        if (urlString.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")) {
            // 判断IP格式和范围
            String[] ip = urlString.split("\\.");
            if (Integer.parseInt(ip[0]) < 255) {
                if (Integer.parseInt(ip[1]) < 255) {
                    if (Integer.parseInt(ip[2]) < 255) {
                        if (Integer.parseInt(ip[3]) < 255) {
                            isSuccess = true;
                        }
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * 没有协议头时补上http://再校验
     */
    public static Boolean isValidAddress(String urlString, int type) {
        return isValidUrl(!urlString.contains("://") ? "http://" + urlString : urlString);
    }

    public static boolean isValidUrl(String urlString) {
        try {
            if (urlString == null || urlString.length() == 0) {
                return false;
            }
            // Any character in U+4E00 to U+9FA5 rejects the URL before host parsing.
            if (hasCjkCharacter(urlString))
                return false;
            String url = urlString;
            url = extractHost(url);
            if (url.equals("")) {
                return false;
            }
            // The part after the last colon must be at most five digits and no more than 65535;
            // "a.com:" splits to just "a.com", which is not numeric, so it fails.
            if (url.contains(":")) {
                String[] tmp = url.split(":");
                if (tmp.length == 0)
                    return false;
                String port = tmp[tmp.length - 1];
                if (!isNumeric(port) || port.length() > 5 || Integer.parseInt(port) > 65535) {
                    return false;
                }
                url = tmp[0];
            }
            String[] tmp = url.split("\\.");
            boolean isSuccess = false;
            if (tmp.length > 1 && !tmp[0].equals("")) {
                Pattern p = Pattern.compile("^[A-Za-z]{2,}$");
                isSuccess = p.matcher(tmp[tmp.length - 1]).find();
            }
            if (!isSuccess) {
                return isIpAddress(url);
            } else
                return isSuccess;
        } catch (Throwable throwable) {
            CrashUtil.reportError(BrowserApplication.appContext, throwable);
        }
        return false;
    }

    /**
     * Returns trimmed clipboard text; when there is no clip, getText returns null and the
     * resulting exception is caught, giving "". Before Honeycomb the older
     * android.text.ClipboardManager is used.
     */
    public static String getClipboardText(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard.getText().toString().trim();
            } else {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                return clipboard.getText().toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Throws on null; isValidUrl checks for null before calling it.
     */
    public static boolean hasCjkCharacter(String text) {
        String reg = "[\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(text);
        if (m.find())
            return true;
        return false;
    }

    /**
     * The pattern matches the whole string and allows zero digits, so "" counts as numeric; signs
     * and decimal points do not. Null throws.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Rounds to the nearest pixel for either sign because the int cast truncates toward zero: with
     * density 2.75, 3dp is 8.25+0.5, which gives 8, and -3dp is -8.25-0.5, which gives -8. Needs
     * BrowserApplication.appContext to be set.
     */
    public static int dp2px(int dpValue) {
        float scale = BrowserApplication.appContext.getResources()
                .getDisplayMetrics().density;
        return (int) (dpValue * scale + (dpValue >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * scaledDensity includes the user's font-size setting; adding 0.5 before the cast rounds only
     * non-negative values to nearest.
     */
    public static int sp2px(float spValue) {
        float fontScale = BrowserApplication.appContext.getResources()
                .getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Must run before mergeLegacyData, which inserts whatever these fields hold. Each database is
     * skipped when null, and all reads share one try, so a failing DAO call leaves the remaining
     * fields with their previous values.
     */
    public static void loadDatabaseCaches(Context context) {
        try {
            SQLiteDatabase mainDatabase = DatabaseManager.getInstance().getDatabase();
            // This is the novel database's DatabaseHelper, a different class from the downloader
            // DatabaseHelper imported above.
            SQLiteDatabase novelDatabase = com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.getInstance(context)
                    .getDatabase();
            SQLiteDatabase downloadDatabase = DatabaseHelper.getInstance(context).getDatabase();
            if (mainDatabase != null) {
                BookmarkDao bookmarkDao = new BookmarkDao(mainDatabase, context);
                urlEntities = bookmarkDao.getUrlEntities();
                bookmarks = bookmarkDao.getResourceItems();
                modifyQueueItems = bookmarkDao.getModifyQueueItems();
                scripts = bookmarkDao.getScripts();
                shortcuts = bookmarkDao.getMenuItems();
            }
            if (novelDatabase != null) {
                NovelDao novelDao = new NovelDao(novelDatabase, context);
                novelUrlEntities = novelDao.getUrlEntities();
                novelInfos = novelDao.getNovelInfos();
            }
            if (downloadDatabase != null) {
                DownloadDao downloadDao = new DownloadDao(downloadDatabase, context);
                downloadLogs = downloadDao.getDownLogs();
                downloadedFiles = downloadDao.getDownloadedFiles();
                videoTasks = downloadDao.getVideoTasks();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only URLs containing the legacy domain are rewritten; everything else, and any failure,
     * returns the input unchanged.
     */
    public static String rewriteNewsUrl(Context context, String urlString) {
        String url = "";
        try {
            String oldDomain = getLegacyDomain();
            if (urlString.contains(oldDomain)) {
                // On the news subdomain the last path segment, with its query removed, is decoded
                // and split on "|". A first field of "1" builds an article address from the second
                // field. A decoded value without "|" throws on keyArray[1], so the original URL
                // comes back.
                if (urlString.contains("news" + oldDomain)) {
                    String key = urlString.substring(urlString.lastIndexOf("/") + 1);
                    key = key.split("\\?")[0];
                    String keyTemp = decodeUrlSegment(key);
                    String[] keyArray = keyTemp.split("\\|");
                    if (keyArray[0].equals("1")) {
                        url = String.format("https://mini.eastday.com/mobile/%s.html?qid=YOUR_QID", keyArray[1]);
                    } else {
                        url = urlString.replaceAll("(?i)http(|s)://news.portal-a.example", "http://news.media-c.example");
                    }
                } else {
                    // Other pages on the legacy domain move to another host and are downgraded
                    // from https to http.
                    url = urlString.replaceAll("(?i)portal-a.example", "content-b.example");
                    url = url.replaceAll("(?i)https://", "http://");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!url.isEmpty()) {
            return url;
        } else
            return urlString;
    }

    /**
     * Two rounds of decodeWithSwaps: swap 1-based positions (9,12), (7,17) and (18,20), then
     * Base64-decode; swap (1,8), (3,5) and (4,13) in that result, then decode again. If the first
     * round fails it gives "", the second round's swap then throws and is caught, and the result
     * is "".
     */
    public static String decodeUrlSegment(String sudoKey) {
        if (sudoKey == null || sudoKey.length() == 0)
            return "";
        String decodedKey = decodeWithSwaps(sudoKey, 9, 12, 7, 17, 18, 20);
        decodedKey = decodeWithSwaps(decodedKey, 1, 8, 3, 5, 4, 13);
        return decodedKey;
    }

    /**
     * The leading dot and trailing slash make rewriteNewsUrl match only when the domain ends a
     * host and is followed by a slash, so a bare host with no path does not match.
     */
    public static String getLegacyDomain() {
        return ".portal-a.example/";
    }

    /**
     * swapPairs are read two at a time as 1-based positions and applied in order before one Base64
     * decode; the bytes become a String in the platform default charset. An odd count, a position
     * past the end or bad Base64 all give "".
     */
    public static String decodeWithSwaps(String encodedString, int... swapPairs) {
        try {
            for (int i = 0; i < swapPairs.length; i += 2) {
                encodedString = swapCharsAt(encodedString, swapPairs[i] - 1, swapPairs[i + 1] - 1);
            }
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Positions are 0-based and i must be strictly less than j, or substring throws: "abcde" with
     * 1 and 3 gives "adcbe".
     */
    public static String swapCharsAt(String str, int i, int j) {
        char tempChar1, tempChar2;
        tempChar1 = str.charAt(i);
        tempChar2 = str.charAt(j);
        String frontStr = str.substring(0, i);
        String middleStr = str.substring(i + 1, j);
        String lastStr = str.substring(j + 1, str.length());
        String newStr = frontStr + tempChar2 + middleStr
                + tempChar1 + lastStr;
        return newStr;
    }

    /**
     * requestStoragePermission calls this synchronously only when access is already there or the
     * device is below Android 6; in its dialog branches the result arrives through the activity's
     * result callbacks instead.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }

    /**
     * 检测存储权限是否被允许
     */
    public static boolean checkStoragePermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        // equals on arrays compares references, so this branch runs only when the caller passes
        // the AppConstants.STORAGE_PERMISSIONS array itself, not an equal copy.
        if (permissions.equals(AppConstants.STORAGE_PERMISSIONS)) {
            // When ScreenUtil.needsAllFilesAccess is true, access is reported as granted without
            // checking anything; hasStoragePermissions instead requires real all-files access in
            // that case.
            if (ScreenUtil.needsAllFilesAccess(context)) {
                return true;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android 11, either the runtime permissions or all-files access counts as
                // granted.
                return EasyPermissions.hasPermissions(context, permissions) || Environment.isExternalStorageManager();
            }
        }
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * 检测存储权限是否被允许
     */
    public static boolean hasStoragePermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        if (permissions.equals(AppConstants.STORAGE_PERMISSIONS)) {
            // Unlike checkStoragePermissions, this case requires that all-files access has
            // actually been granted.
            if (ScreenUtil.needsAllFilesAccess(context)) {
                return Environment.isExternalStorageManager();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return EasyPermissions.hasPermissions(context, permissions) || Environment.isExternalStorageManager();
            }
        }
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /**
     * Branch order matters: below Android 6 or with access already granted the callback runs at
     * once; from Android 11 a dialog leads to the all-files settings screen with requestCode;
     * otherwise, when ConfigPrefs.isStoragePermission is set, a dialog leads to the app details
     * screen; else a tip dialog is shown and the runtime permissions are requested. The last three
     * branches cast context to Activity.
     */
    public static void requestStoragePermission(final Context context, final int requestCode, final PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onPermissionGranted();
            return;
        }
        if (checkStoragePermissions(context, AppConstants.STORAGE_PERMISSIONS)) {
            callback.onPermissionGranted();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            AllFilesDialog.showDialog((Activity) context, () -> {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                ((Activity) context).startActivityForResult(intent, requestCode);
            });
        } else if (ConfigPrefs.isStoragePermission(context)) {
            showStoragePermissionDialog(context);
        } else {
            AppConstants.createPermissionTipDialog(context, requestCode).show();
            EasyPermissions.requestPermissions(((Activity) context), "需要存储的权限", requestCode, AppConstants.STORAGE_PERMISSIONS);
        }
    }

    /**
     * 按存储权限设置下载模块使用的包名和下载目录
     */
    public static void initDownloadConfig(final Context context) {
        if (!checkStoragePermissions(context, AppConstants.STORAGE_PERMISSIONS)) {
            ConfigManager.getInstance().setAppInfoProvider(new AppInfoProvider() {
                @Override
                public String getPackageName() {
                    return StoragePaths.DEFAULT_PACKAGE_NAME;
                }

                @Override
                public String getCustomPath() {
                    return null;
                }

                @Override
                public String getDownloadPath() {
                    return "";
                }
            });
        } else {
            ConfigManager.getInstance().setAppInfoProvider(new AppInfoProvider() {
                @Override
                public String getPackageName() {
                    return context.getPackageName();
                }

                @Override
                public String getDownloadPath() {
                    return BrowserApplication.storagePath + StoragePaths.WEB_DOWNLOAD_DIR;
                }

                @Override
                public String getCustomPath() {
                    return null;
                }
            });
        }
    }

    /**
     * From Android 11 opens the all-files access screen, otherwise the app details screen; both
     * are scoped to this package by the "package:" URI, and the outcome returns to the activity
     * under requestCode.
     */
    public static void openStorageSettings(Activity activity, int requestCode) {
        String action;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11
            action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION;
        } else { // Android 10 及以下
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        }
        Intent intent = new Intent(action);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The listener and dialog keep the context from the call that first built them. Confirming
     * opens app details with the fixed request code 5000, not the caller's code. Errors while
     * showing, such as on a finished activity, are logged and swallowed.
     */
    private static void showStoragePermissionDialog(final Context context) {
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(context, new PermissionDialog.PermissionDialogListener() {
                    @Override
                    public void onCancel() {
                        permissionDialog = null;
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm() {
                        openAppDetailsSettings(((Activity) context), 5000);
                    }
                }, 3);
            }
            permissionDialog.setCanceledOnTouchOutside(false);
            // The content text is set after show, and cancelling is disabled both for outside
            // touches and for the back key.
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setContent(getAppName(context) + "需要存储权限为您提供缓存和下载服务，是否去设置？");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openAppDetailsSettings(Activity activity, int requestCode) {
        // Uri.fromParts with a null fragment produces the same "package:<name>" URI that
        // openStorageSettings builds by parsing.
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Tri-state result: true for Wi-Fi connected or connecting, false for mobile connected or
     * connecting, null when neither applies. Wi-Fi is checked first, so true wins when both are
     * up. A missing network type makes getNetworkInfo return null and the exception is swallowed;
     * callers must handle null before unboxing.
     */
    public static Boolean detectNetworkType(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean isWifi = null;
        try {
            // wifi
            NetworkInfo.State state = conMan.getNetworkInfo(1)
                    .getState();
            if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                isWifi = true;
            }
        } catch (Exception e) {
        }
        if (isWifi == null) {
            try {
                // Mobile network
                NetworkInfo.State state = conMan.getNetworkInfo(0)
                        .getState();
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    isWifi = false;
                }
            } catch (Exception e) {
            }
        }
        return isWifi;
    }

    /**
     * Reads the "browser_model" preference, default "day"; the colour comes from
     * getStatusBarColor(type), and the last argument is false in night mode and true otherwise.
     * Has no effect below Lollipop.
     */
    public static void setNightModeStatusBar(Activity activity, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String model = PreferenceManager.getDefaultSharedPreferences(activity).
                    getString("browser_model", "day");
            if ("night".equals(model)) {
                StatusBarUtils.setStatusBarColor(activity, getStatusBarColor(type, activity), false);
            } else {
                StatusBarUtils.setStatusBarColor(activity, getStatusBarColor(type, activity), true);
            }
        }
    }

    /**
     * Type 1 is a fixed dark colour, 2 and 3 come from resources, and any other type returns -1,
     * which as an ARGB int is 0xFFFFFFFF, opaque white.
     */
    private static int getStatusBarColor(int type, Activity activity) {
        int leftColor = -1;
        if (type == 1) {
            leftColor = 0xFF11141A;
        } else if (type == 2) {
            leftColor = activity.getResources().getColor(R.color.main_back);
        } else if (type == 3) {
            leftColor = activity.getResources().getColor(R.color.black);
        }
        return leftColor;
    }

    /**
     * Night mode uses one fixed dark colour whatever the type. In day mode the last argument is
     * false for types 1 and 3 and true for all others, including the white returned for unknown
     * types.
     */
    public static void applyStatusBarColor(Activity activity, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String model = PreferenceManager.getDefaultSharedPreferences(activity).
                    getString("browser_model", "day");
            if ("night".equals(model)) {
                StatusBarUtils.setStatusBarColor(activity, 0xFF0F1217, false);
                return;
            } else {
                int color = getStatusBarColor(type, activity);
                boolean isDark = true;
                if (type == 3 || type == 1)
                    isDark = false;
                StatusBarUtils.setStatusBarColor(activity, color, isDark);
            }
        }
    }

    /**
     * Type 0 falls through to -1, so in day mode the bar becomes white with the last argument
     * true.
     */
    public static void applyStatusBar(Activity activity) {
        applyStatusBarColor(activity, 0);
    }

    /**
     * "circle" posts to the timeline and any other value sends to a chat session. When WeChat is
     * missing a toast is shown on the UI thread, so context must be an Activity. An unreadable
     * image file falls back to the app icon.
     */
    public static void shareImageToWeChat(String shareType, String imgPath, IWXAPI wxApi, Context context) {
        if (!wxApi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            "您还未安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return;
        }
        Bitmap image = decodeBitmapFromFile(imgPath);
        if (image == null) {
            image = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }
        WXImageObject imageObject = new WXImageObject(image);
        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = imageObject;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the prefix plus the current milliseconds, so two requests in the
        // same millisecond share an id.
        req.transaction = appendTimestamp("img");
        req.message = message;
        if ("circle".equals(shareType))
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else
            req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);
        // The bitmap is recycled as soon as sendReq returns.
        if (image != null && !image.isRecycled())
            image.recycle();
    }

    /**
     * The caller's bitmap, or the app icon used when it is null, becomes the thumbnail and is
     * recycled after sendReq returns, so the caller must not draw or reuse it afterwards.
     */
    public static void shareWebpageToWeChat(String shareType, String title, Bitmap bitmap, String url, IWXAPI wxApi, Context context) {
        if (!wxApi.isWXAppInstalled()) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,
                            "您还未安装微信客户端", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            return;
        }
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.setThumbImage(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = appendTimestamp("text");//构造一个Req
        req.message = message;
        if ("circle".equals(shareType))
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else
            req.scene = SendMessageToWX.Req.WXSceneSession;
        wxApi.sendReq(req);//调用api接口发送数据到微信
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses, and throws
     * NoSuchFieldException when the field is absent.
     */
    private static Object getPrivateField(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Class clz = target.getClass();
        Field field;
        Object result = null;
        field = clz.getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            result = field.get(target);
        }
        return result;
    }

    /**
     * Reads Application.mLoadedApk and then LoadedApk.mReceivers by reflection, and calls
     * onReceive with a PROXY_CHANGE intent on every registered receiver whose class name contains
     * "ProxyChangeListener". context must be the Application instance for the field read to work.
     * Any reflection failure, including NoClassDefFoundError, is logged and nothing is loaded.
     */
    public static void reloadAfterProxyChange(Context context, WebView webView, String url) {
        try {
            String applicationClassName = "android.app.Application";
            Class applicationClass = Class.forName(applicationClassName);
            Field mLoadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(context);
            String loadedApkClassName = "android.app.LoadedApk";
            Class loadedApkClass = Class.forName(loadedApkClassName);
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            Map receivers = (Map) mReceiversField.get(mLoadedApk);
            boolean isReload = false;
            for (Object receiverMap : receivers.values()) {
                for (Object iReceiver : ((Map) receiverMap).keySet()) {
                    Class clazz = iReceiver.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        clazz.getDeclaredMethod("onReceive", Context.class, Intent.class)
                                .invoke(iReceiver, context, new Intent("android.intent.action.PROXY_CHANGE"));
                        // With at most one tab the page reloads once, 1000 ms later, however many
                        // listeners matched; with more tabs nothing is reloaded.
                        if (Tab.tabCount <= 1 && !isReload) {
                            webView.postDelayed(() -> webView.loadUrl(url), 1000);
                            isReload = true;
                        }
                    }
                }
            }
            // Also with at most one tab, when no listener matched the page loads at once.
            if (Tab.tabCount <= 1 && !isReload)
                webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, so callers must
     * check for null.
     */
    private static Bitmap decodeBitmapFromFile(String imgPath) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 截取WebView缩略图（缩放为0.1倍）
     */
    public static Bitmap captureWebViewThumbnail(Activity activity, WebView webView) {
        try {
            int screenWidth = ScreenUtil.getScreenWidth(activity);
            int screenHeight = ScreenUtil.getScreenHeight(activity);
            webView.setDrawingCacheEnabled(true);
            webView.buildDrawingCache();
            Bitmap drawingCache = webView.getDrawingCache();
            Matrix matrix = new Matrix();
            matrix.setScale(0.1f, 0.1f);
            Bitmap thumbnail = Bitmap.createBitmap(drawingCache, 0, 0,
                    screenWidth < screenHeight ? screenWidth : webView.getHeight(),
                    screenWidth >= screenHeight ? webView.getHeight() : screenWidth, matrix, true);
            // The 0.1 scale makes createBitmap allocate a new bitmap, so recycling the drawing
            // cache does not affect the returned thumbnail.
            if (drawingCache != null && !drawingCache.isRecycled())
                drawingCache.recycle();
            webView.destroyDrawingCache();
            return thumbnail;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getSdkVersion() {
        int sdk = 0;
        try {
            sdk = Build.VERSION.SDK_INT;
        } catch (Exception e) {
        }
        return sdk;
    }

    public static boolean isSameHost(String urlString) {
        try {
            if (urlString.endsWith("/")) {
                urlString = urlString.substring(0, urlString.length() - 1);
            }
            String url = extractHost(urlString);
            return urlString.endsWith(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Binary units with one decimal. Below 1 GiB it shows K while the KiB value is under 1000,
     * otherwise M: 1,500,000 bytes is 1464.8 KiB, so "1.4M", and 1023 MiB shows "1023.0M". Above 1
     * GiB, 1.1 GiB shows "1.1G".
     */
    public static String formatFileSizeSmart(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        float formatSize = size * 1.0f / 1024;
        float sizeM = formatSize / 1024;
        float sizeG = sizeM / 1024;
        if (sizeG > 1) {
            if (sizeM < 1000)
                return df.format(sizeM) + "M";
            return df.format(sizeG) + "G";
        }
        if (formatSize < 1000)
            return df.format(formatSize) + "K";
        return df.format(sizeM) + "M";
    }

    /**
     * Picks the largest unit whose value exceeds 1: 1536 bytes gives "1.5K", and exactly 1 MiB is
     * not above 1M, so it gives "1024.0K".
     */
    public static String formatBytes(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        float kSize = size * 1.0f / 1024;
        float sizeM = kSize / 1024;
        float sizeG = sizeM / 1024;
        if (sizeG > 1) {
            return df.format(sizeG) + "G";
        }
        if (sizeM > 1) {
            return df.format(sizeM) + "M";
        }
        return df.format(kSize) + "K";
    }

    //获得格式化后的size
    public static String formatUsageAndTotal(int usageSize, int totalSize) {
        DecimalFormat df = new DecimalFormat("0.0");
        float usageKb = usageSize * 1.0f / 1024;
        float usageMb = usageKb / 1024;
        float usageG = usageMb / 1024;

        float totalKb = totalSize * 1.0f / 1024;
        float totalMb = totalKb / 1024;
        float totalG = totalMb / 1024;

        if (totalG > 1) {
            if (usageMb < 1000)
                return df.format(usageMb) + "M" + "/" + df.format(totalMb) + "M";
            return df.format(usageG) + "G" + "/" + df.format(totalG) + "G";
        }
        if (totalKb < 1000)
            return df.format(usageKb) + "K" + "/" + df.format(totalKb) + "K";
        return df.format(usageMb) + "M" + "/" + df.format(totalMb) + "M";
    }

    /**
     * 速度格式化
     */
    public static String formatSpeed(int size) {
        DecimalFormat df = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        DecimalFormat df0 = new DecimalFormat("0");
        float formatSize = size * 1.0f / 1024;
        float sizeM = formatSize / 1024;
        if (sizeM > 1) {
            return df.format(sizeM) + "M" + "/s";
        }
        return df0.format(formatSize) + "k" + "/s";
    }

    /**
     * Shows nothing itself: the text goes to CrashUtil.report with the application context, and
     * nothing happens before that context exists.
     */
    public static void showGlobalToast(String showText) {
        Context context = BrowserApplication.appContext;
        if (context == null)
            return;
        CrashUtil.report(context, showText);
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public static void showToast(String showText) {
        Toast toast = Toast.makeText(BrowserApplication.appContext, showText,
                Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * A null activity counts as dead; isDestroyed is checked only from API 17, where it exists.
     */
    public static boolean isActivityDead(Activity activity) {
        return (activity == null) || (activity.isFinishing()) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && activity.isDestroyed());
    }

    /**
     * Characters in U+4E00 to U+9FA5 weigh 1 and all others 0.5. The prefix is cut where the total
     * reaches exactly 3, including that character, or jumps to 3.5, excluding it. "ab中文字" reaches
     * 3.0 at 文 and gives "ab中文"; "中文a字" reaches 3.5 at 字 and gives "中文a". A title that never
     * reaches 3, such as "abc", gives null. Halves are exact in double, so the == tests are
     * reliable.
     */
    public static String truncateByWidth(String title) {
        double byteNum = 0d;
        int numCount = 0;
        for (int index = 0; index < title.length(); index++) {
            numCount = index + 1;
            String tempTitle = title.substring(index, numCount);
            if (tempTitle.matches("[\u4e00-\u9fa5]")) {
                byteNum++;
            } else {
                byteNum = byteNum + 0.5;
            }
            if (byteNum == 3.5) {
                return title.substring(0, index);
            } else if (byteNum == 3) {
                return title.substring(0, numCount);
            }
        }
        return null;
    }

    public static int getOrientation(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.orientation;
    }

    /**
     * 判断两个时间是否处于同一夜间时段（21点至次日7点） 格式 ：yyyy-MM-dd HH:mm:ss
     */
    public static boolean isWithinTimeRange(Date current, String savedTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentStr = format.format(current);
        int currentMonth = Integer.parseInt(currentStr.substring(5, 7));
        int currentDay = Integer.parseInt(currentStr.substring(8, 10));
        int currentHour = Integer.parseInt(currentStr.substring(11, 13));

        int savedMonth = Integer.parseInt(savedTime.substring(5, 7));
        int savedDay = Integer.parseInt(savedTime.substring(8, 10));
        int savedHour = Integer.parseInt(savedTime.substring(11, 13));
        if (currentMonth > savedMonth) {
            return false;
        }
        if ((currentDay - savedDay == 1) && currentHour < 7 && savedHour >= 21) {
            return true;
        } else if (currentDay == savedDay && ((currentHour < 7 && savedHour < 7) || (currentHour >= 21 && savedHour >= 21))) {
            return true;
        }
        return false;
    }

    /**
     * When ConfigPrefs.getMyVideoPlayerNoStory is true, portrait is forced whatever the argument.
     * Otherwise 1 lets the user's rotation setting decide, 2 forces landscape, 3 forces portrait,
     * and other values leave the orientation unchanged.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    public static void setScreenOrientation(Activity activity, int targetOrientation) {
        if (ConfigPrefs.getMyVideoPlayerNoStory(activity)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        switch (targetOrientation) {
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                break;
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 3:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }

    /**
     * In night mode the night background with 50%-alpha white text, otherwise the normal
     * background with 50%-alpha black text; placed 80dp above the bottom.
     */
    public static void showCustomToast(Activity activity, String toastString) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.custom_toast_layout, null);
        LinearLayout toastLine = layout.findViewById(R.id.custom_toast_line);
        if (BrowserApplication.nightModeEnabled)
            toastLine.setBackgroundResource(R.drawable.toast_line_night);
        else
            toastLine.setBackgroundResource(R.drawable.toast_line_bg);
        TextView toastTextView = layout.findViewById(R.id.custom_toast_text);
        toastTextView.setText(toastString);
        toastTextView.setTextColor(Color.parseColor(BrowserApplication.nightModeEnabled ? "#80FFFFFF" : "#80000000"));
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM, 0, BrowserUtils.dp2px(80));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static void showCenterToast(String toastContent) {
        Toast toast = Toast.makeText(BrowserApplication.appContext, toastContent, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Shown only in landscape; in portrait it returns at once. Tapping the body opens
     * DownloadManagerActivity and cancels the toast, and the dismiss view only cancels it.
     */
    public static void showDownloadToast(final Activity activity) {
        if (getOrientation(activity) == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.show_download_toast, null);
        final Toast toast = new Toast(activity);
        (layout.findViewById(R.id.download_line_layout)).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(activity, DownloadManagerActivity.class);
            ScreenUtil.startActivity(activity, intent);
            toast.cancel();
        });
        (layout.findViewById(R.id.download_line_dismiss)).setOnClickListener(view -> toast.cancel());
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, dp2px(84));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        try {
            // Reaches the toast's internal window parameters by reflection; if the fields are
            // missing the error is logged and the toast shows with its default parameters.
            Object mTN = getPrivateField(toast, "mTN");
            if (mTN != null) {
                Object mParams = getPrivateField(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // The flags are replaced rather than added to, so FLAG_NOT_TOUCHABLE is left
                    // out and taps can reach the two click listeners.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toast.show();
    }

    /**
     * Four stages, each in its own try: database rows, loose image files, downloaded files, then
     * video tasks. A failing stage reports a transferdataerror request with type 1 to 4 and the
     * exception message, and clears isAllSuccess. Depends on loadDatabaseCaches having filled the
     * static lists first.
     */
    public static void mergeLegacyData(Context context) {
        boolean isAllSuccess = true;
        try {
            SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
            if (database != null) {
                BookmarkDao bookmarkDao = new BookmarkDao(database, context);
                if (urlEntities != null && urlEntities.size() != 0)
                    bookmarkDao.insertUrlEntities(urlEntities);
                if (bookmarks != null && bookmarks.size() != 0)
                    bookmarkDao.insertResourceItems(bookmarks);
                if (modifyQueueItems != null && modifyQueueItems.size() != 0)
                    bookmarkDao.insertModifyQueueItems(modifyQueueItems);
                if (scripts != null && scripts.size() != 0)
                    bookmarkDao.insertScripts(scripts);
                if (shortcuts != null && shortcuts.size() != 0)
                    bookmarkDao.insertMenuItems(shortcuts);
            }
            SQLiteDatabase novelDatabase = com.tormetra.publiccode.noveltranscode.db.DatabaseHelper.getInstance(context).getDatabase();
            if (novelDatabase != null) {
                NovelDao novelDao = new NovelDao(novelDatabase, context);
                if (novelInfos != null && novelInfos.size() != 0)
                    novelDao.insertNovelInfos(novelInfos);
                if (novelUrlEntities != null && novelUrlEntities.size() != 0)
                    novelDao.insertUrlEntities(novelUrlEntities);
            }
        } catch (Exception e) {
            isAllSuccess = false;
            e.printStackTrace();
            AdClickRedirector.sendRequest(context, ScreenUtil.reportBaseUrl + "transferdataerror?type=1&errmsg=" + e.getMessage());
        }
        try {
            File file = new File(context.getExternalFilesDir("") + File.separator + StoragePaths.ROOT_DIR + File.separator);
            if (file.exists()) {
                // A null listFiles result throws here and counts as a stage-2 failure.
                File files[] = file.listFiles();
                String newPath = Environment.getExternalStorageDirectory() + File.separator + StoragePaths.ROOT_DIR + File.separator;
                for (int i = 0; i < files.length; i++) {
                    if (!files[i].isDirectory()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Files.move without REPLACE_EXISTING throws when the target exists,
                            // which ends this stage and keeps the old folder. Below Android 8 the
                            // rename result is discarded, so a failed rename does not count as a
                            // failure.
                            Files.move(Paths.get(files[i].getPath()), Paths.get(newPath + files[i].getName()));
                        } else {
                            String resultString = "图片转移" + new File(files[i].getPath()).renameTo(new File(newPath + files[i].getName()));
                        }
                        // The media scanner broadcast is sent for the new path whether or not the
                        // rename succeeded.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri fileUri = Uri.fromFile(new File(newPath + files[i].getName()));
                        scanIntent.setData(fileUri);
                        context.sendBroadcast(scanIntent);
                    }
                }
            }
        } catch (Exception e) {
            isAllSuccess = false;
            e.printStackTrace();
            AdClickRedirector.sendRequest(context, ScreenUtil.reportBaseUrl + "transferdataerror?type=2&errmsg=" + e.getMessage());
        }
        SQLiteDatabase downloadDatabase = DatabaseHelper.getInstance(context).getDatabase();
        if (downloadDatabase != null) {
            DownloadDao downloadDao = new DownloadDao(downloadDatabase, context);
            try {
                if (downloadLogs != null && downloadLogs.size() != 0)
                    downloadDao.insertDownLogs(downloadLogs);

                if (downloadedFiles != null && downloadedFiles.size() != 0) {
                    downloadDao.insertDownloadedFiles(downloadedFiles);
                    for (int i = 0; i < downloadedFiles.size(); i++) {
                        // An empty old path means the file was found in neither old location and
                        // is skipped; the new path is always under shared storage.
                        String oldPath = resolveDownloadPath(downloadedFiles.get(i).getFilename(), false, context);
                        String newPath = resolveDownloadPath(downloadedFiles.get(i).getFilename(), true, context);
                        if (!oldPath.equals("")) {
                            File previousFile = new File(oldPath);
                            if (previousFile.exists()) {
                                // Any file already at the target is deleted first so the move
                                // without REPLACE_EXISTING can succeed.
                                File deleteFile = new File(newPath);
                                if (deleteFile.exists())
                                    deleteFile.delete();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Path previousPath = Paths.get(oldPath);
                                    Path currentPath = Paths.get(newPath);
                                    Files.move(previousPath, currentPath);
                                } else {
                                    String resultString = "web文件转移" +
                                            new File(oldPath).renameTo(new File(newPath));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                isAllSuccess = false;
                e.printStackTrace();
                AdClickRedirector.sendRequest(context, ScreenUtil.reportBaseUrl + "transferdataerror?type=3&errmsg=" + e.getMessage());
            }
            try {
                if (videoTasks != null && videoTasks.size() != 0) {
                    // Its own try, so a failure while inserting or finishing tasks is only logged
                    // and the folder moves below still run.
                    try {
                        downloadDao.insertVideoTasks(videoTasks);
                        //把原来在缓存中的视频全部标为下载完成
                        List<VideoTaskItem> videoTasksTemp = downloadDao.getUnfinishedVideoTasks();
                        for (Object videoTask : videoTasksTemp) {
                            moveVideoTask(downloadDao, videoTask);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //确保m3u8目录存在
                    ensureM3u8Directory(context);
                    for (int i = 0; i < videoTasks.size(); i++) {
                        String oldPath = resolveM3u8Path(videoTasks.get(i).getUrl(), false, context);
                        String newPath = resolveM3u8Path(videoTasks.get(i).getUrl(), true, context);
                        if (!oldPath.equals("")) {
                            File previousFile = new File(oldPath);
                            if (previousFile.exists()) {
                                File deleteFile = new File(newPath);
                                // File.delete removes only files and empty directories, so a
                                // non-empty target folder survives this and the move below then
                                // throws.
                                if (deleteFile.exists())
                                    deleteFile.delete();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    Path previousPath = Paths.get(oldPath);
                                    Path currentPath = Paths.get(newPath);
                                    try {
                                        Files.move(previousPath, currentPath);
                                    } catch (FileAlreadyExistsException alreadyExists) {
                                        try {
                                            new File(newPath).delete();
                                            Files.move(previousPath, currentPath);
                                        } catch (Exception retryError) {
                                            isAllSuccess = false;
                                        }
                                    } catch (Exception e) {
                                        isAllSuccess = false;
                                        e.printStackTrace();
                                    }
                                } else {
                                    // The rename result is ignored here, so a failed rename below
                                    // Android 8 does not clear isAllSuccess.
                                    new File(oldPath).renameTo(new File(newPath));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                isAllSuccess = false;
                e.printStackTrace();
                AdClickRedirector.sendRequest(context, ScreenUtil.reportBaseUrl + "transferdataerror?type=4&errmsg=" + e.getMessage());
            }
        }
        // The old folder is removed only when no stage failed; after any failure the old folder
        // and its remaining files are kept.
        if (isAllSuccess)
            deleteFolder(context.getExternalFilesDir("") + File.separator + StoragePaths.ROOT_DIR);
    }

    /**
     * Matches the parent of the new paths built by resolveM3u8Path; the mkdirs result is ignored.
     */
    public static void ensureM3u8Directory(Context context) {
        File cacheDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + StoragePaths.ROOT_DIR + File.separator + context.getPackageName() + File.separator + "m3u8Downloader");
        if (!cacheDirectory.exists())
            cacheDirectory.mkdirs();
    }

    /**
     * New paths are under shared external storage and the app's package name; old paths are under
     * the app-specific external folder and a literal "packagename" segment. Both end with a
     * separator, naming one folder per URL. "" is returned only on an exception.
     */
    public static String resolveM3u8Path(String url, boolean isNew, Context context) {
        String fileName = M3u8NameUtils.getFileName(url);
        String filePath = "";
        try {
            //旧路径包名为packagename
            filePath = (isNew ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator + StoragePaths.ROOT_DIR + File.separator + (isNew ? context.getPackageName() : "packagename") +
                    File.separator + "m3u8Downloader" + File.separator
                    + fileName + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    //转化为最新的下载完成状态
    private static void moveVideoTask(DownloadDao downloadDao, Object videoTask) {
        VideoTaskItem task;
        if (videoTask instanceof DownloadEntity) {
            return;
        } else {
            task = (VideoTaskItem) videoTask;
            VideoTaskManager.getInstance().pauseTask(task);
            task.setTaskState(7);
            downloadDao.updateVideoTask(task.getIfPause(), task.getUrl(), true);
            VideoTaskManager.getInstance().finishTask(task);
            VideoTaskManager.getInstance().removeTask(task);
        }
    }

    /**
     * With isNew the shared-storage path is returned even when no file exists there. Otherwise the
     * legacy "packagename" folder is tried first, then the web download folder, and "" means
     * nothing to move.
     */
    private static String resolveDownloadPath(String fileName, boolean isNew, Context context) {
        String oldPath = (isNew ? Environment.getExternalStorageDirectory() : context.getExternalFilesDir("")) + File.separator;
        String filePath;
        if (isNew)
            filePath = oldPath + StoragePaths.ROOT_DIR + File.separator + context.getPackageName() + File.separator + fileName;
        else
            filePath = oldPath + StoragePaths.ROOT_DIR + File.separator + "packagename" + File.separator + fileName;
        String webPath = BrowserApplication.storagePath + StoragePaths.WEB_DOWNLOAD_DIR + fileName;
        File file = new File(filePath);
        File webFile = new File(webPath);
        if (file.exists() || isNew) {
            return filePath;
        } else if (webFile.exists()) {
            return webPath;
        }
        return "";
    }

    /**
     * 删除文件夹
     */
    public static void deleteFolder(String path) {
        File file = new File(path);
        deleteFileRecursive(file);
    }

    /**
     * 递归删除文件夹中的文件
     */
    public static void deleteFileRecursive(File file) {
        try {
            if (file == null || !file.exists())
                return;
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    if (f.isFile())
                        f.delete();
                    else if (f.isDirectory())
                        deleteFileRecursive(f);
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects params to end with "}"; the last character is replaced by ,currentArea:"value"}
     * unless either argument is empty or ",currentArea:" is already present: "{a:1}" with "x"
     * gives {a:1,currentArea:"x"}.
     */
    public static String appendCurrentArea(String params, String value) {
        if (!params.isEmpty() && !value.isEmpty()) {
            if (params.indexOf(",currentArea:") == -1)
                params = params.substring(0, params.length() - 1)
                        + ",currentArea:\"" + value + "\"}";
        }
        return params;
    }

    /**
     * The Handler is created inside run, on the UI thread, so it posts to the main looper; the
     * LONG toast is cancelled after delay ms, and a delay longer than the LONG duration has no
     * further effect.
     */
    public static void showToastDelayed(final Activity activity, final String message, final long delay) {
        if (activity == null || activity.isFinishing())
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
                toast.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        toast.cancel();
                    }
                }, delay);
            }
        });
    }

    public static String getDeviceModel() {
        //获取型号
        return android.os.Build.MODEL.toUpperCase();
    }

    public static void sendGameEvent(Context context, String resultReport) {
        CrashUtil.report(context, resultReport);
    }

    /**
     * Runs on the ThreadPool executor. The request carries the package name and the stored
     * "updatetime"; when the response has "url", any old zip is deleted, the new one is downloaded
     * into the files directory and unzipped there, and the server's "timestamp" is stored for the
     * next request. Any failure is logged, and the stored timestamp stays unchanged.
     */
    public static void downloadAndUnzipUpdate(final Context context) {
        ThreadPool.getInstance().getExecutor().execute(() -> {
            try {
                String SERVER_ADDRESS = ActivityStateChecker.getServerAddress(context);
                String serverResponse = AdClickRedirector.requestSync(context,
                        SERVER_ADDRESS + "/websites/AppSettings.ashx?type=3&PackageName=" + context.getPackageName() + "&timestamp=" + (context.getSharedPreferences("config", Activity.MODE_PRIVATE).getLong("updatetime", 0)), null);
                JSONObject jsonObject = new JSONObject(serverResponse);
                if (!jsonObject.has("url"))
                    return;
                String updateFilePath = context.getFilesDir() + "/hwz.zip";
                File updateFile = new File(updateFilePath);
                if (updateFile.exists()) {
                    updateFile.delete();
                }
                URL url = new URL(jsonObject.getString("url"));
                // try-with-resources closes both streams before unzipping starts, so the zip on
                // disk is complete.
                try (InputStream inputStream = url.openConnection().getInputStream(); OutputStream outputStream = new FileOutputStream(updateFilePath)) {
                    byte[] data = new byte[1024];
                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                    }
                }
                StorageUtils.unzip(updateFile, context.getFilesDir() + "/", new ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        UpdateNotifier.notifyUpdated();
                    }
                });
                // Saved after StorageUtils.unzip returns; a response without "timestamp" throws
                // here after the files have already been replaced, leaving the old timestamp.
                context.getSharedPreferences("config", Context.MODE_PRIVATE)
                        .edit().putLong("updatetime", jsonObject.getLong("timestamp")).apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    // 存储上次点击事件的时间戳
    private static long lastClickTime = 0;

    // 判断点击事件是否为双击
    public static boolean isDoubleClick() {
        // lastClickTime is shared by every caller, so clicks on different views count together.
        // The first call sees 0 and returns false, and each call moves the timestamp, so a third
        // click within 1000 ms also returns true.
        long currentTime = System.currentTimeMillis();
        boolean isDoubleClick = (currentTime - lastClickTime) < 1000;
        lastClickTime = currentTime;
        return isDoubleClick;
    }

    /**
     * 打开微信app
     */
    public static void openWeChat(Context context) {
        try {
            // Explicitly targets the WeChat launcher activity; FLAG_ACTIVITY_NEW_TASK lets a
            // non-activity context start it, and any exception while starting it is logged and
            // swallowed.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            ScreenUtil.startActivity(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String appendTimestamp(String prefix) {
        // A null prefix gives just the milliseconds.
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // GET_UNINSTALLED_PACKAGES also finds apps that were uninstalled with their data kept,
            // so those count as installed here.
            context.getPackageManager().getApplicationInfo(
                    packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Address prefix of the pages the app carries itself. */
    public static String getLocalPageUrl() {
        return "file:///android_asset/";
    }

    /** What the title bar shows for a page without a title of its own: the app's name for its own pages, else the host. */
    public static String getDisplayTitle(Activity activity, String url) {
        return url.contains(getLocalPageUrl()) ? getAppName(activity) : extractHost(url);
    }

    /** Back from the background: points the user at the download manager. */
    public static void alertDownloadDialogAfterBackground(Activity activity) {
        // In portrait nothing is shown, because showDownloadToast returns early.
        showDownloadToast(activity);
    }
}
