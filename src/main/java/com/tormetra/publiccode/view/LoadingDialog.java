package com.tormetra.publiccode.view;

import android.content.Context;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * A spinner with a message, shown while something loads; the caller dismisses it.
 */
public class LoadingDialog extends BaseDialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_loading);
        messageView = findViewById(R.id.loading_message);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
