package com.tormetra.publiccode.network.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background HTTP GET requests: the body comes back on the main thread; open() only sends the
 * request (a report) and ignores the answer.
 */
public class HttpRequester {

    public interface Callback {
        void onResponse(String response);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void fetch(Context context, String url, Callback callback) {
        fetchWithFallback(context, url, callback, null);
    }

    /** Like fetch, but a failed request goes to the fallback (with a null response). */
    public static void fetchWithFallback(Context context, String url, Callback callback, Callback fallback) {
        new Thread(() -> {
            String body = get(url);
            MAIN.post(() -> {
                if (body != null) {
                    callback.onResponse(body);
                } else if (fallback != null) {
                    fallback.onResponse(null);
                }
            });
        }).start();
    }

    public static void open(Context context, String url) {
        new Thread(() -> get(url)).start();
    }

    private static String get(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != 200) {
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
        }
    }
}
