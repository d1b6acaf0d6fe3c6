// Stand-in for the H5 game module's JsBridgeListener (outside module): what a game page asks of the host app.
package com.ld.app.yiliubagame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public interface JsBridgeListener {
    void onCreate(Bundle savedInstanceState);

    void onPrepare(Context context);

    void onDestroy();

    void onPageLoaded(String url);

    void onPageEvent(String event, WebView webView);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStorageSet(String key, String value);

    String getGameDomain();

    void onAdRequest(Activity activity, WebView webView, int adType, String productId, String rewardId);

    void onRewardRequest(String msg, WebView webView, Activity activity);

    void onRewardReady(String data, Activity activity);

    void onShareRequest(Context context, int plateForm, String title, String desc, String url, String imgUrl, String rewardId);

    void onPageStateChanged(String url, boolean loading, boolean canGoBack, WebView webView);
}
