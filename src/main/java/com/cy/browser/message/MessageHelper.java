package com.cy.browser.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cy.browser.BrowserApplication;
import com.cy.browser.R;
import com.cy.browser.core.controller.BrowserUiListener;

/**
 * Delayed messages of the browser screen on the main thread. The back-key exit message closes
 * the browser, the video guide's message (2131361801) hides the guide; the others only mark that
 * their time is up.
 */
public class MessageHelper extends Handler {
    private static MessageHelper instance;
    private BrowserUiListener uiListener;

    private MessageHelper() {
        super(Looper.getMainLooper());
    }

    public static synchronized MessageHelper getInstance() {
        if (instance == null) {
            instance = new MessageHelper();
        }
        return instance;
    }

    /** The browser screen whose controls the messages act on. */
    public void setUiListener(BrowserUiListener uiListener) {
        this.uiListener = uiListener;
    }

    public void sendDelayed(int what, long delayMillis) {
        removeMessages(what);
        sendEmptyMessageDelayed(what, delayMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == R.string.ad_dialog_back_key) {
            Activity activity = BrowserApplication.browserActivity;
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } else if (msg.what == 2131361801 && uiListener != null) {
            uiListener.hideGuide();
        }
    }
}
