/*
 * Shows the cloud sync settings and keeps four switch icons in line with flags stored through
 * ConfigPrefs. initViews tints the three bars by the night-mode flag, binds the four icons and
 * draws them once. onClick flips one stored flag by view id and then redraws through
 * refreshToggles. refreshToggles also applies a rule to the stored state: the master flag cannot
 * stay on while every content flag is off.
 */
package com.cy.browser;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.utils.ConfigPrefs;
import com.cy.browser.utils.BrowserUtils;

/**
 * Sync settings screen with one master switch (sync_toggle_1) and three content switches. Every
 * change to a stored flag is followed by a redraw of all four icons.
 */
public class SynchronizationActivity extends RootActivity implements View.OnClickListener {

    private TextView confirmButton;

    private View topBar, titleBar, bottomBar;

    /**
     * Bound by id in initViews: masterToggle to sync_toggle_1, historyToggle to sync_toggle_2,
     * bookmarkToggle to sync_toggle_3 and homeIconToggle to sync_toggle_4. refreshToggles may only
     * run after that binding.
     */
    private ImageView masterToggle, historyToggle, bookmarkToggle, homeIconToggle;

    private void initTitle() {
        TextView titleText = findViewById(R.id.title_title_tv);
        titleText.setText(getResources().getString(R.string.cloud_sync_title));
        showBackButton();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_synchronization;
    }

    /**
     * 刷新开关状态
     */
    private void refreshToggles() {
        boolean isCloudSyncBookmark = ConfigPrefs.isCloudSyncBookmark(SynchronizationActivity.this);
        boolean isCloudSyncHistory = ConfigPrefs.isCloudSyncHistory(SynchronizationActivity.this);
        boolean isCloudSyncHomeIcon = ConfigPrefs.isCloudSyncHomeIcon(SynchronizationActivity.this);

        // sync_toggle_3 shows bookmarks, sync_toggle_2 history and sync_toggle_4 home icons, so the
        // icons are not in id order.
        bookmarkToggle.setImageResource(isCloudSyncBookmark ? R.drawable.setting_btn_on_fastbrowser : R.drawable.setting_btn_fastbrowser);
        historyToggle.setImageResource(isCloudSyncHistory ? R.drawable.setting_btn_on_fastbrowser : R.drawable.setting_btn_fastbrowser);
        homeIconToggle.setImageResource(isCloudSyncHomeIcon ? R.drawable.setting_btn_on_fastbrowser : R.drawable.setting_btn_fastbrowser);

        // Example: if bookmark, history and home icon are all false while the master flag is true,
        // anySelected is false. A toast then asks the user to pick content and the master flag is
        // stored as false. If the master flag is already false, nothing is written.
        boolean anySelected = isCloudSyncBookmark || isCloudSyncHistory || isCloudSyncHomeIcon;
        if(!anySelected && ConfigPrefs.isCloudSync(SynchronizationActivity.this)){
            BrowserUtils.showCustomToast(SynchronizationActivity.this, "请选择要同步的内容");
            ConfigPrefs.setCloudSync(SynchronizationActivity.this, false);
        }
        // The master flag is read again after the possible reset above, so masterToggle shows the
        // stored value.
        boolean isCloudSync = ConfigPrefs.isCloudSync(SynchronizationActivity.this);
        masterToggle.setImageResource(isCloudSync ? R.drawable.setting_btn_on_fastbrowser : R.drawable.setting_btn_fastbrowser);
    }

    private void initViews() {
        initTitle();
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        topBar = findViewById(R.id.webview_content_layout);
        titleBar = findViewById(R.id.title);
        bottomBar = findViewById(R.id.bottom_lay);
        // Each of the three bars takes the night or day sync bar color from the global night-mode
        // flag, read once here, so a later change of that flag does not recolor them.
        topBar.setBackgroundColor(getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.sync_bar_night : R.color.sync_bar_day));
        titleBar.setBackgroundColor(getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.sync_bar_night : R.color.sync_bar_day));
        bottomBar.setBackgroundColor(getResources().getColor(BrowserApplication.nightModeEnabled ? R.color.sync_bar_night : R.color.sync_bar_day));

        masterToggle = findViewById(R.id.sync_toggle_1);
        historyToggle = findViewById(R.id.sync_toggle_2);
        bookmarkToggle = findViewById(R.id.sync_toggle_3);
        homeIconToggle = findViewById(R.id.sync_toggle_4);

        // Draws the first state only after all four icons are bound; called earlier,
        // refreshToggles would dereference null fields.
        refreshToggles();
    }

    @Override
    public void onClick(View v) {
        // Each case reads the stored flag, writes its inverse, then redraws all icons. Turning off
        // the last content flag while the master flag is on also clears the master flag inside
        // refreshToggles. Any other id matches no case and changes nothing.
        switch (v.getId()) {
            case R.id.sync_toggle_1:
                ConfigPrefs.setCloudSync(this, !ConfigPrefs.isCloudSync(this));
                refreshToggles();
                break;
            case R.id.sync_toggle_2:
                ConfigPrefs.setCloudSyncHistory(this, !ConfigPrefs.isCloudSyncHistory(this));
                refreshToggles();
                break;
            case R.id.sync_toggle_3:
                ConfigPrefs.setCloudSyncBookmark(this, !ConfigPrefs.isCloudSyncBookmark(this));
                refreshToggles();
                break;
            case R.id.sync_toggle_4:
                ConfigPrefs.setCloudSyncHomeIcon(this, !ConfigPrefs.isCloudSyncHomeIcon(this));
                refreshToggles();
                break;
        }
    }
}
