package com.tormetra.publiccode.prefs;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * The location permissions and the note shown while the system asks for them.
 */
public class PermissionHelper {
    public static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static Dialog createPermissionDialog(Context context, int requestCode) {
        return new AlertDialog.Builder(context).setMessage("网页需要获取您的位置，请在接下来的系统提示中允许").create();
    }
}
