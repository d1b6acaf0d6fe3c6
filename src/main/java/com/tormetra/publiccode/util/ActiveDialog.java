/*
 * Builds a bottom-anchored, full-width dialog: the Builder collects a style, a cancelable flag and
 * one click listener, and create applies them to a new ActiveDialog.
 */
package com.tormetra.publiccode.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.tormetra.publiccode.R;
import com.tormetra.publiccode.view.BaseDialog;

/**
 * Bottom chooser built by its Builder. Style 1 offers the image modes (smart no-image, no image,
 * cancel); every button reports to the builder's listener, which closes the dialog.
 */
public class ActiveDialog extends BaseDialog {

    private ActiveDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener listener;
        private boolean cancelable = true;
        /**
         * Defaults to 0, which leaves the dialog without content; only style 1 sets a layout.
         */
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The same listener serves all three buttons, so it tells them apart by the clicked view's
         * id; a null listener leaves them without action.
         */
        public Builder setOnClickListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ActiveDialog create() {
            ActiveDialog dialog = new ActiveDialog(context);
            if (style == 1) {
                dialog.setContentView(R.layout.dialog_image_mode);
                for (int id : new int[]{R.id.tv_bottom_image_4g, R.id.tv_bottom_image_no, R.id.tv_no_image_canle}) {
                    dialog.findViewById(id).setOnClickListener(listener);
                }
            }
            dialog.setCancelable(cancelable);
            // Gravity and size are set on each create, whatever the style, so the dialog sits at
            // the screen bottom at full width and its content's height.
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            return dialog;
        }
    }
}
