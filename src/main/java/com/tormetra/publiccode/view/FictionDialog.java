package com.tormetra.publiccode.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * Asked when leaving the reader: the ok button (text set by the caller) calls ok, the other one
 * leaves reading and calls onCancel; the caller closes it. Night mode darkens the panel.
 */
public class FictionDialog extends BaseDialog {

    private final TextView messageView, okView;
    private ActionListener listener;

    public FictionDialog(Context context, boolean night) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_confirm);
        messageView = findViewById(R.id.confirm_message);
        okView = findViewById(R.id.confirm_btn);
        TextView cancelView = findViewById(R.id.cancel_btn);
        cancelView.setText("退出阅读");
        if (night) {
            ((View) messageView.getParent()).setBackgroundColor(Color.parseColor("#FF1B1E24"));
            messageView.setTextColor(Color.parseColor("#FF999999"));
        }
        okView.setOnClickListener(v -> {
            if (listener != null) listener.ok();
        });
        cancelView.setOnClickListener(v -> {
            if (listener != null) listener.onCancel();
        });
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkButton(String text, boolean night) {
        okView.setText(text);
        okView.setTextColor(Color.parseColor(night ? "#FF5A7DB5" : "#FF2196F3"));
    }

    public interface ActionListener {
        void ok();

        void onCancel();
    }
}
