/*
 * Shows the address passed in the curl extra above a web view that loads a fixed page, with a mode
 * query value picked by night mode. Only the back button is wired, and tapping it finishes the
 * activity. The other lifecycle overrides only call their superclass.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class UploadAdActivity extends RootActivity implements View.OnClickListener{
    private ImageView backButton;
    private TextView pageTextView;
    private WebView webView;
    private String pageUrl;
    String baseUrl = "http://browser.example/image/shield_ad_sure.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageUrl = getIntent().getStringExtra("curl");
        backButton = findViewById(R.id.back_bt_ll);
        pageTextView = findViewById(R.id.page_url);
        webView = findViewById(R.id.record_webview);
        initWebView();
        pageTextView.setText(pageUrl);
        backButton.setOnClickListener(this);
    }

    /**
     * Hides both scroll bars and lays the page out on a wide viewport zoomed out to fit the screen
     * before anything is loaded.
     */
    private void initWebView(){
        //加载需要显示的网页
        //设置是否带滚动条显示
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        //使用默认缓存模式
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        // The page receives the theme as a query value, 2 for night and 1 for day, taken from the
        // global flag once at creation.
        if (BrowserApplication.nightModeEnabled) {
            webView.loadUrl(baseUrl+"?mode=2");
        }else {
            webView.loadUrl(baseUrl+"?mode=1");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_bt_ll) {

            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_ad;
    }
}
