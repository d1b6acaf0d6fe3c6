package com.cy.browser;

import android.os.Bundle;

/**
 * QR scanning screen. The camera is a device this build does not have, so the screen shows the
 * title bar over an empty viewfinder and decodes nothing; back closes it.
 */
public class ZxingCaptureActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("扫一扫");
        showBackButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_capture;
    }
}
