/*
 * Reuses the confirm layout as a retry prompt; each button first closes the dialog and then calls
 * its callback.
 */
package com.tormetra.publiccode.view;

import android.content.Context;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * Offers to load an ad again after it failed: retry calls onConfirm, cancel calls onCancel.
 */
public class AdRetryDialog extends BaseDialog {

    public AdRetryDialog(Context context, ButtonCallback callback) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.confirm_message)).setText("广告加载失败，是否重试？");
        TextView cancel = findViewById(R.id.cancel_btn);
        TextView retry = findViewById(R.id.confirm_btn);
        cancel.setText("取消");
        retry.setText("重试");
        // The back key can't close it, so it goes away only through a button and its callback
        // unless the caller dismisses it.
        setCancelable(false);
        cancel.setOnClickListener(v -> {
            dismiss();
            callback.onCancel();
        });
        retry.setOnClickListener(v -> {
            dismiss();
            callback.onConfirm();
        });
    }

    public interface ButtonCallback {
        void onConfirm();

        void onCancel();
    }
}
