package com.cy.browser.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Explains the "all files access" setting of Android 11 and later before sending the user there.
 */
public class AllFilesDialog {

    public static void showDialog(Activity activity, Runnable onConfirm) {
        new AlertDialog.Builder(activity)
                .setTitle("需要所有文件访问权限")
                .setMessage("用于缓存网页、保存图片和下载文件，请在设置中允许")
                .setPositiveButton("去设置", (d, w) -> onConfirm.run())
                .setNegativeButton("取消", null)
                .show();
    }
}
