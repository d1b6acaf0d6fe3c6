package com.tormetra.publiccode.network.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's GET requester for its own servers: reports and click tracking (fire and forget),
 * answers handed to a callback on the main thread, or read on the calling thread.
 */
public class AdClickRedirector {

    public interface Callback {
        void onResponse(String response);
    }

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();

    private static Request build(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null)
            for (Map.Entry<String, String> header : headers.entrySet())
                builder.header(header.getKey(), header.getValue());
        return builder.build();
    }

    /** Sends the request in the background; the answer is not read. */
    public static void sendRequest(Context context, String url) {
        try {
            client.newCall(build(url, null)).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void send(Context context, String url) {
        sendRequest(context, url);
    }

    public static void open(Context context, String url) {
        sendRequest(context, url);
    }

    public static void redirect(Context context, String url) {
        sendRequest(context, url);
    }

    /** Fetches in the background; a successful body goes to the callback on the main thread. */
    public static void requestAsync(Context context, String url, Callback callback) {
        try {
            client.newCall(build(url, null)).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try (Response r = response) {
                        if (!r.isSuccessful() || r.body() == null)
                            return;
                        String body = r.body().string();
                        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(body));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void fetch(Context context, String url, Callback callback) {
        requestAsync(context, url, callback);
    }

    /** Fetches on the calling thread (not the main one); null when the server gives no answer. */
    public static String requestSync(Context context, String url, Map<String, String> headers) throws IOException {
        try (Response response = client.newCall(build(url, headers)).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        }
    }

    /** Posts the parts as a multipart form in the background; the answer, if wanted, goes to the callback on the main thread. */
    public static void post(Context context, String url, Map<String, okhttp3.RequestBody> parts, Map<String, String> headers, Callback callback) {
        okhttp3.MultipartBody.Builder form = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        for (Map.Entry<String, okhttp3.RequestBody> part : parts.entrySet())
            form.addFormDataPart(part.getKey(), null, part.getValue());
        Request request = build(url, headers).newBuilder().post(form.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    String body = r.body() == null ? "" : r.body().string();
                    if (callback != null)
                        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(body));
                }
            }
        });
    }
}
