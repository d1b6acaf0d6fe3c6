package com.cy.browser.utils;

import com.cy.browser.message.MessageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a picture of a page to a file in the background; the helper gets message 1 when it is
 * saved and 0 when it failed.
 */
public class ImageDownloader {

    public static void download(MessageHelper helper, String pageUrl, String imageUrl, String targetPath) {
        new Thread(() -> {
            boolean saved = false;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                if (pageUrl != null) {
                    connection.setRequestProperty("Referer", pageUrl);
                }
                File target = new File(targetPath);
                target.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            helper.sendEmptyMessage(saved ? 1 : 0);
        }).start();
    }
}
