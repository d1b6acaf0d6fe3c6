package com.cy.browser;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Tells how to make this browser the default one and opens the system's default-apps settings.
 * Extra "from" names the caller ("1": a link opened while another browser is the default).
 */
public class SetDefaultActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("设为默认浏览器");
        showBackButton();
        findViewById(R.id.set_default_button).setOnClickListener(v -> startActivity(new Intent(
                Build.VERSION.SDK_INT >= 24 ? Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS : Settings.ACTION_SETTINGS)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_default;
    }
}
