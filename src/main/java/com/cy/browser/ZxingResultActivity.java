package com.cy.browser;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows a scanned QR code that is plain text (extra "qrcode_result"); links are opened in a tab instead.
 */
public class ZxingResultActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫描结果");
        showBackButton();
        ((TextView) findViewById(R.id.qrcode_result_text)).setText(getIntent().getStringExtra("qrcode_result"));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_result;
    }
}
