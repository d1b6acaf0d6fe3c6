/*
 * Lets the user pick one of two page styles, stored as status 1 or 2 through ConfigPrefs. The
 * chosen row gets a highlighted label and a visible check icon. onCreate binds the views, draws
 * the stored choice and applies the stored screen orientation, and onResume draws the stored
 * choice again. A tap on a row writes the new status and redraws through updateSelection.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.BrowserUtils;

public class UAActivity extends RootActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleText;
    private RelativeLayout option1Layout;
    private RelativeLayout option2Layout;
    private TextView option1Text;
    private ImageView option1Check;
    private TextView option2Text;
    private ImageView option2Check;

    /**
     * 加载视图
     */
    private void initViews() {
        backLayout = findViewById(R.id.backLay);
        titleText = findViewById(R.id.title_title_tv);
        option1Layout = findViewById(R.id.ua_option_1);
        option2Layout = findViewById(R.id.ua_option_2);
        option1Text = findViewById(R.id.ua_tv_1);
        option1Check = findViewById(R.id.ua_img_1);
        option2Text = findViewById(R.id.ua_tv_2);
        option2Check = findViewById(R.id.ua_img_2);

        titleText.setText("网页样式");
        backLayout.setOnClickListener(this);
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
    }

    /**
     * 更新选择状态
     * @param option 选择的类型
     */
    private void updateSelection(int option){
        // Only 1 and 2 have cases; any other value changes nothing on screen. The row not chosen
        // gets the night text color when night mode is on and the normal color otherwise. Its
        // check icon becomes INVISIBLE, so it still keeps its space in the row.
        switch (option){
            case 1:
                option1Text.setTextColor(getResources().getColor(R.color.ua_text_selected));
                option1Check.setVisibility(View.VISIBLE);
                if (BrowserApplication.nightModeEnabled) {
                    option2Text.setTextColor(getResources().getColor(R.color.tv_night));
                } else {
                    option2Text.setTextColor(getResources().getColor(R.color.ua_text_normal));
                }
                option2Check.setVisibility(View.INVISIBLE);
                break;

            case 2:
                if (BrowserApplication.nightModeEnabled) {
                    option1Text.setTextColor(getResources().getColor(R.color.tv_night));
                }else {
                    option1Text.setTextColor(getResources().getColor(R.color.ua_text_normal));
                }
                option1Check.setVisibility(View.INVISIBLE);
                option2Text.setTextColor(getResources().getColor(R.color.ua_text_selected));
                option2Check.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backLay:
                finish();
                break;

            case R.id.ua_option_1:
                // Option 1 stores before redrawing and option 2 redraws before storing; both end
                // with the same stored value and display.
                ConfigPrefs.setUaStatus(this, 1);
                updateSelection(1);
                break;

            case R.id.ua_option_2:
                updateSelection(2);
                ConfigPrefs.setUaStatus(this, 2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        int ua = ConfigPrefs.getUaStatus(this);
        updateSelection(ua);

        // Orientation comes from its own stored status, separate from the page style.
        BrowserUtils.setScreenOrientation(this, ConfigPrefs.getOriStatus(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored status again, so each return to this screen shows what ConfigPrefs
        // holds at that moment.
        int ua = ConfigPrefs.getUaStatus(this);
        updateSelection(ua);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ua;
    }
}
