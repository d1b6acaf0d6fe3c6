package com.cy.browser;

import android.content.Intent;
import android.os.Bundle;

/**
 * QR scanning screen. The camera is a device this build does not have, so the screen shows the
 * title bar over an empty viewfinder and decodes nothing; back closes it. A decoded text handed to
 * handleDecode goes back to the caller (request 0) as result 90 with extra "result".
 */
public class ZxingCaptureActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫一扫");
        showBackButton();
    }

    public void handleDecode(String text) {
        setResult(90, new Intent().putExtra("result", text));
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_capture;
    }
}
