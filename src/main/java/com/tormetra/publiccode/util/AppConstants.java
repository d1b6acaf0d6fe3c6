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

    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    private static Dialog permissionDialog;

    public static Dialog createPermissionTipDialog(Context context, int requestCode) {
        return createPermissionDialog(context, requestCode);
    }

    /** Tells why the permission of the request (5002 camera, others storage) is asked for; it goes when the user answers. */
    public static Dialog createPermissionDialog(Context context, int requestCode) {
        boolean camera = requestCode == 5002;
        permissionDialog = new AlertDialog.Builder(context)
                .setTitle(camera ? "相机权限说明" : "存储权限说明")
                .setMessage(camera ? "用于扫描二维码" : "用于缓存网页、保存图片和下载文件")
                .setPositiveButton(android.R.string.ok, null)
                .create();
        return permissionDialog;
    }

    /** The tip last created, for the permission result to dismiss. */
    public static Dialog getPermissionDialog() {
        return permissionDialog;
    }
}
