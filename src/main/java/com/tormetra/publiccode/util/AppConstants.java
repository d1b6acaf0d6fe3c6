package com.tormetra.publiccode.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Permission groups the app asks for, and the tip shown while the system asks.
 */
public class AppConstants {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Tells why storage is asked for; it goes when the user answers. */
    public static Dialog createPermissionTipDialog(Context context, int requestCode) {
        return new AlertDialog.Builder(context)
                .setTitle("存储权限说明")
                .setMessage("用于缓存网页、保存图片和下载文件")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
