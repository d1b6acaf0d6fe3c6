/*
 * Declares the Activity-level events a browser controller receives: lifecycle steps, saved state,
 * activity and permission results, new and shared intents, touch and key input and configuration
 * changes, plus browser actions such as reload, back, home and opening a URL.
 */
package com.cy.browser.core.controller;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.cy.browser.event.ResourceItem;

public interface ActivityEvents {

    // Activity生命周期事件监听
    void onCreate();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Same parameter order as the framework Activity.onActivityResult.
     */
    void onActivityResult(final int requestCode, final int resultCode,
                          final Intent intent);

    void onSaveInstanceState(final Bundle outState);

    boolean dispatchTouchEvent(final MotionEvent ev);

    boolean onKeyDown(final int keyCode, final KeyEvent event);

    void reloadAll();

    void onRestart();

    void goBack();

    void onNewIntent(final Intent intent);

    void reloadDatabases();

    void showHome();

    /**
     * Takes the ResourceItem from com.cy.browser.event, not the entity class of that name.
     */
    void addResourceItem(ResourceItem resourceItem);

    void onConfigurationChanged(Configuration newConfig);

    void onShareIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void openUrl(String url);
}
