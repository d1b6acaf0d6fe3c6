/*
 * Runs each picture fetch on its own new thread and opens the address through open, which adds the
 * page as the Referer when one is given. download streams the bytes into the target file and
 * reports the outcome to the helper as an empty message. decodeQr decodes the bytes into a bitmap,
 * runs ZXing over its pixels and posts the text back on the main looper.
 */
package com.cy.browser.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.cy.browser.message.MessageHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Saves a picture of a page to a file in the background; the helper gets message 1 when it is
 * saved and 0 when it failed. It also reads the QR code of a picture.
 */
public class ImageDownloader {

    public static void download(MessageHelper helper, String pageUrl, String imageUrl, String targetPath) {
        new Thread(() -> {
            boolean saved = false;
            try {
                File target = new File(targetPath);
                // Creates any missing parent folders so that the output stream can open the file.
                target.getParentFile().mkdirs();
                try (InputStream in = open(pageUrl, imageUrl); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                // Set only after both streams have closed without error, so a partly written file
                // still counts as a failure.
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.sendEmptyMessage(saved ? 1 : 0);
        }).start();
    }

    private static InputStream open(String pageUrl, String imageUrl) throws java.io.IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
        if (pageUrl != null) {
            connection.setRequestProperty("Referer", pageUrl);
        }
        return connection.getInputStream();
    }

    /** Fetches the picture as download does and hands the text of its QR code, or null, to the main thread. */
    public static void decodeQr(String pageUrl, String imageUrl, Consumer<String> result) {
        new Thread(() -> {
            String text = null;
            try (InputStream in = open(pageUrl, imageUrl)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                // TRY_HARDER makes ZXing spend more time looking for a code. A picture with no
                // code throws and leaves text null; so does one that can't be decoded, whose null
                // bitmap fails at getWidth.
                text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                        Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A lambda can capture only an effectively final local, so the result is copied out of
            // text first.
            String found = text;
            new Handler(Looper.getMainLooper()).post(() -> result.accept(found));
        }).start();
    }
}
