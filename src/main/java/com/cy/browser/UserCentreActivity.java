package com.cy.browser;

import android.os.Bundle;
import android.widget.TextView;

/**
 * The account screen. No sign-in service is reachable here, so it shows the signed-out state.
 */
public class UserCentreActivity extends RootActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.page_title)).setText("用户中心");
        ((TextView) findViewById(R.id.simple_content)).setText("未登录");
        findViewById(R.id.backLay).setOnClickListener(v -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_simple_list;
    }
}
