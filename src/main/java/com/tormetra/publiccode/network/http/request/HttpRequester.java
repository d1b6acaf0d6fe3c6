package com.tormetra.publiccode.network.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cy.browser.utils.HttpUtils;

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
            String body = HttpUtils.get(url);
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
        new Thread(() -> HttpUtils.get(url)).start();
    }
}
