/*
 * Shows a menu of four rows that each open PersonInfoDetailActivity with a different title string,
 * plus a back row that closes the screen. The layout comes from getLayoutId, and initViews runs
 * only after super.onCreate, so the views it looks up exist by then.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class PersonInfoActivity extends RootActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout connectLayout;

    private RelativeLayout deviceLayout;
    private RelativeLayout identityLayout;
    private RelativeLayout usageLayout;
    private TextView titleText;

    /**
     * Registers this activity as the one click listener for every row, so onClick tells the rows
     * apart only by view id; a new row needs both a listener here and a case there.
     */
    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        identityLayout = findViewById(R.id.identityLayout);
        usageLayout = findViewById(R.id.useLayout);
        deviceLayout = findViewById(R.id.deviceLayout);
        connectLayout = findViewById(R.id.connectLayout);
        titleText = findViewById(R.id.title_title_tv);
        titleText.setText("个人信息清单");

        backLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        usageLayout.setOnClickListener(this);
        deviceLayout.setOnClickListener(this);
        connectLayout.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_person_info;
    }

    @Override
    public void onClick(View view) {
        // The detail screen shows this title as its heading and also passes it to
        // PersonalInfoEntity.getPersonalMessageByTitle to load its records, so these strings must
        // match what that lookup expects.
        switch (view.getId()) {
            case R.id.backLay:
                finish();
                break;
            case R.id.identityLayout:
                PersonInfoDetailActivity.start(PersonInfoActivity.this,"用户网络身份标识信息");
                break;
            case R.id.useLayout:
                PersonInfoDetailActivity.start(PersonInfoActivity.this,"用户使用过程信息");
                break;
            case R.id.deviceLayout:
                PersonInfoDetailActivity.start(PersonInfoActivity.this,"用户设备信息");
                break;
            case R.id.connectLayout:
                PersonInfoDetailActivity.start(PersonInfoActivity.this,"设备连接信息");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
