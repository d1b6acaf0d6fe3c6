/*
 * Shows a page from a fixed URL in a WebView, with a text button that closes the activity. The
 * page's mode query parameter follows the night-mode flag: 2 when it is enabled, 1 otherwise. The
 * lifecycle overrides only call super.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

public class SheildAdActivity extends RootActivity implements View.OnClickListener {

    private WebView webView;

    /**
     * Base address; setupWebView appends the mode query to it.
     */
    String cancelUrl = "http://app.example/image/shield_ad_cancel.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView cancelAb = findViewById(R.id.cancel_ab);
        cancelAb.setOnClickListener(this);
        webView = findViewById(R.id.web_view);
        setupWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ab_cancel;
    }

    private void setupWebView() {

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport together with overview mode scales the page to fit the view's width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Read once at creation. For example, with night mode on the view loads cancelUrl +
        // "?mode=2".
        if (BrowserApplication.nightModeEnabled) {
            webView.loadUrl(cancelUrl + "?mode=2");
        } else {
            webView.loadUrl(cancelUrl + "?mode=1");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_ab) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
