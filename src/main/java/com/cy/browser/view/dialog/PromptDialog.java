package com.cy.browser.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

/**
 * Message with a negative and a positive button; each closes the dialog and tells the listener.
 * An empty negative text hides that button.
 */
public class PromptDialog extends BaseDialog {

    private final TextView messageView, negativeView, positiveView;

    public PromptDialog(Context context, DialogListener listener, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_message);
        negativeView = findViewById(R.id.cancel_btn);
        positiveView = findViewById(R.id.confirm_btn);
        negativeView.setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        positiveView.setOnClickListener(v -> {
            dismiss();
            listener.onConfirm();
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setNegativeText(String text) {
        negativeView.setText(text);
        negativeView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setPositiveText(String text) {
        positiveView.setText(text);
    }

    /** Neither an outside touch nor back closes it, so only the buttons answer. */
    public void disableOutsideClose() {
        setCancelable(false);
    }

    public interface DialogListener {
        void onConfirm();

        void onCancel();
    }
}
