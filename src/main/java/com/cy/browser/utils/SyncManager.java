package com.cy.browser.utils;

import android.content.Intent;

import com.cy.browser.BrowserApplication;
import com.cy.browser.UserCentreActivity;
import com.tormetra.publiccode.util.ScreenUtil;

/**
 * Cloud sync of bookmarks and history: whether it is on, and the way to the account screen.
 */
public class SyncManager {
    private static final SyncManager instance = new SyncManager();

    public static SyncManager getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        ConfigPrefs.setCloudSync(BrowserApplication.getInstance(), enabled);
    }

    public void openLogin() {
        Intent intent = new Intent(BrowserApplication.getInstance(), UserCentreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ScreenUtil.startActivity(BrowserApplication.getInstance(), intent);
    }
}
