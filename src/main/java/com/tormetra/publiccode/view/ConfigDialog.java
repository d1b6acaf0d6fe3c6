package com.tormetra.publiccode.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormetra.publiccode.R;

/**
 * Share sheet for a page address, built by its Builder. Share hands the address to the system
 * share sheet, cancel closes; both clicks are also reported to the builder's listener. Style 5
 * sits at the bottom of the screen, other styles in the middle.
 */
public class ConfigDialog extends BaseDialog {

    private ConfigDialog(Context context) {
        super(context, R.style.dialog);
    }

    public static class Builder {
        private final Context context;
        private View.OnClickListener listener;
        private String url;
        private int style;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public ConfigDialog build() {
            ConfigDialog dialog = new ConfigDialog(context);
            dialog.setContentView(R.layout.dialog_config_share);
            ((TextView) dialog.findViewById(R.id.config_url)).setText(url);
            dialog.findViewById(R.id.config_cancel).setOnClickListener(v -> {
                dialog.cancel();
                if (listener != null) listener.onClick(v);
            });
            dialog.findViewById(R.id.config_share).setOnClickListener(v -> {
                dialog.dismiss();
                ScriptShareUtils.share((Activity) context, url);
                if (listener != null) listener.onClick(v);
            });
            if (style == 5) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
