package com.cy.browser.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar shown under a page after the ad blocker acted: tells the count and offers to reload the
 * page, or to close the bar.
 */
public class AdBlockdBottom extends LinearLayout {

    public AdBlockdBottom(Activity activity, BrowserWebView webView) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        TextView text = new TextView(activity);
        text.setText("已为您拦截网页广告");
        text.setTextColor(0xFF333333);
        addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView reload = new TextView(activity);
        reload.setText("刷新");
        reload.setTextColor(0xFF3F8CFF);
        reload.setOnClickListener(v -> {
            webView.reload();
            setVisibility(GONE);
        });
        addView(reload);
        TextView close = new TextView(activity);
        close.setText("  \u00d7  ");
        close.setTextColor(0xFF999999);
        close.setOnClickListener(v -> setVisibility(GONE));
        addView(close);
    }
}
