/*
 * Lists the picture files directly inside the image folder, matched by extension, as ImageSys
 * paths sorted with the most recently modified first. It also deletes them by path.
 */
package com.cy.browser.utils;

import android.content.Context;

import com.tormetra.publiccode.bean.ImageSys;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The pictures the browser saved (StoragePaths.imageDir), newest first.
 */
public class ImageStore {

    public static List<ImageSys> queryImages(Context context) {
        List<ImageSys> images = new ArrayList<>();
        File[] files = new File(StoragePaths.imageDir).listFiles(f -> f.isFile() && isImage(f.getName()));
        // listFiles returns null when the folder is missing or can't be read; the result is then
        // an empty list.
        if (files != null) {
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File file : files) {
                images.add(new ImageSys(file.getAbsolutePath()));
            }
        }
        return images;
    }

    public static List<ImageSys> getImageList(Context context) {
        return queryImages(context);
    }

    public static boolean deleteImage(ImageSys image, Context context) {
        // Returns false for a null image or for a file that couldn't be deleted.
        return image != null && new File(image.path).delete();
    }

    public static void deleteImages(List<ImageSys> images, Context context) {
        // The result of each delete is ignored, so one failure doesn't stop the rest.
        for (ImageSys image : images) {
            deleteImage(image, context);
        }
    }

    private static boolean isImage(String name) {
        // The check is case-insensitive, so "A.JPG" counts as a picture.
        String lower = name.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
                || lower.endsWith(".gif") || lower.endsWith(".webp") || lower.endsWith(".bmp");
    }
}
