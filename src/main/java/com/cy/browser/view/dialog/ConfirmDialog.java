/*
 * Builds a dialog from values stored on a Builder, read only when build runs. Style 4 picks the
 * bottom-sheet layout and takes its message from a string array indexed by mode; any other style
 * picks the centred layout and shows the builder's text. Both layouts send their two buttons to
 * the same listener, so it must tell them apart by view id.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cy.browser.R;
import com.tormetra.publiccode.view.BaseDialog;

/**
 * Confirmation dialog built by its Builder. Style 4 is the bottom sheet that confirms a delete
 * (its mode tells what is deleted: 0 pages, 1 folders, 2 folders and pages); type 6 asks whether to
 * save an edit; type 7 only shows the message (a progress note). The buttons report to the
 * builder's listener.
 */
public class ConfirmDialog extends BaseDialog {

    /**
     * Private, so dialogs are made only through Builder.build.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener listener;
        /**
         * Read only when style is not 4; 7 hides the buttons and stops back or an outside touch
         * from closing the dialog.
         */
        private int type;
        private int style;
        private int mode;
        private String message;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialog build() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            boolean bottom = style == 4;
            dialog.setContentView(bottom ? R.layout.dialog_confirm_bottom : R.layout.dialog_confirm);
            TextView messageView = dialog.findViewById(R.id.confirm_message);
            if (bottom) {
                String[] texts = context.getResources().getStringArray(R.array.confirm_delete_modes);
                // Clamps mode into the array, so a negative mode shows the first text and one past
                // the end shows the last; with three texts, mode 5 shows index 2.
                messageView.setText(texts[Math.max(0, Math.min(mode, texts.length - 1))]);
                dialog.findViewById(R.id.bottom_dialog_confirmBtn).setOnClickListener(listener);
                dialog.findViewById(R.id.bottom_dialog_cancelBtn).setOnClickListener(listener);
                // Pins the window to the bottom edge at full width and content height, which makes
                // it a sheet.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // Without a message, the save-script prompt text is shown.
                messageView.setText(message != null ? message : context.getString(R.string.confirm_save_script));
                View buttons = dialog.findViewById(R.id.confirm_buttons);
                buttons.setVisibility(type == 7 ? View.GONE : View.VISIBLE);
                dialog.findViewById(R.id.confirm_btn).setOnClickListener(listener);
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
                dialog.setCancelable(type != 7);
            }
            return dialog;
        }
    }
}
