package com.cy.browser.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Asks the system crop screen to cut a picture to the screen's shape (for a wallpaper); the
 * result is written to StoragePaths.tempImagePath.
 */
public class ImageCropper {

    public static void startCrop(Activity activity, File image, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileUriUtil.getUriForFile(activity, image), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", activity.getResources().getDisplayMetrics().widthPixels);
        intent.putExtra("aspectY", activity.getResources().getDisplayMetrics().heightPixels);
        intent.putExtra("output", Uri.fromFile(new File(StoragePaths.tempImagePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
