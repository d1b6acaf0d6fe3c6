package com.cy.browser.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain blocking HTTP GET that returns the body as text (UTF-8), or null on failure.
 */
public class HttpUtils {

    public static String get(String address) {
        HttpURLConnection connection = null;
        try {
            String ascii; // non-ASCII characters (a city name) go out percent-encoded, as on the device
            try { ascii = new java.net.URI(address).toASCIIString(); } catch (Exception e) { ascii = address; }
            connection = (HttpURLConnection) new URL(ascii).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
