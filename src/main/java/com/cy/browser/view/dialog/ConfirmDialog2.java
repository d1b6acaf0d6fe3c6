/*
 * Wraps one layout whose text views are looked up once in the constructor and kept, so each setter
 * changes one view and works before or after show. Night mode is read once at construction and
 * picks the dark background and the light title and message colours. Both buttons go through
 * onClick, which closes the dialog and then calls ok or onCancel. Callers that leave the message
 * or subtitle empty call refreshLayout, or resizeWindow once shown, to hide them.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

/**
 * Confirm dialog with a title, a message, a subtitle and two buttons. Texts may be set before or
 * after show. The title shows once set or made visible; refreshLayout hides the other parts left
 * empty.
 */
public class ConfirmDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * Must not be null, since each button tap calls it.
     */
    private final ConfirmListener listener;
    private final TextView titleView, messageView, subtitleView, okView, cancelView;

    public ConfirmDialog2(Context context, ConfirmListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_confirm2);
        findViewById(R.id.ll_content).setBackgroundResource(BrowserApplication.nightModeEnabled
                ? R.drawable.solid_night_round12 : R.drawable.solid_day_round12);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        subtitleView = findViewById(R.id.tv_subtitle);
        okView = findViewById(R.id.tv_ok);
        cancelView = findViewById(R.id.tv_cancel);
        if (BrowserApplication.nightModeEnabled) {
            int light = context.getResources().getColor(R.color.tv_night);
            titleView.setTextColor(light);
            messageView.setTextColor(light);
        }
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already closed when the listener runs; any view other than the ok button
        // counts as cancel.
        dismiss();
        if (v.getId() == R.id.tv_ok) {
            listener.ok();
        } else {
            listener.onCancel();
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /** Shows or hides the title; the layout's default title shows when none was set. */
    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMessageCentered(boolean centered) {
        messageView.setGravity(centered ? Gravity.CENTER : Gravity.START);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setConfirmText(String text) {
        okView.setText(text);
    }

    public void setOkText(String text) {
        setConfirmText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void refreshLayout() {
        for (TextView view : new TextView[]{messageView, subtitleView}) {
            // Checks the text the view holds now, so it must run after the setters; null or empty
            // text, such as a subtitle set to "", gives GONE.
            view.setVisibility(TextUtils.isEmpty(view.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Makes the shown dialog 80% of the screen wide.
     */
    public void resizeWindow() {
        refreshLayout();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer maths on the screen width: 1080 pixels gives 1080*4/5 = 864.
        params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(params);
    }

    /**
     * Another name for resizeWindow, which also refreshes which parts are visible.
     */
    public void adjustWindow() {
        resizeWindow();
    }

    public interface ConfirmListener {
        void ok();

        void onCancel();
    }
}
