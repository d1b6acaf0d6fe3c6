package com.cy.browser.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row over the keyboard with ready-made pieces of an address ("www.", ".com", ...); a tap
 * hands the piece to the listener, which puts it into the address field.
 */
public class InputQuickView extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(String value);
    }

    private static final String[] PIECES = {"www.", "m.", "wap.", ".", "/", ".com", ".cn", ".net"};
    private OnButtonClickListener listener;

    public InputQuickView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // The row keeps 48dp at the bottom; above it, a grown container leaves room for the copy row,
        // and the rest stays see-through, so the suggestions under it show.
        setGravity(Gravity.BOTTOM);
        for (String piece : PIECES) {
            TextView button = new TextView(context);
            button.setText(piece);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFF333333);
            button.setBackgroundColor(0xFFF2F2F2);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onButtonClick(piece);
                }
            });
            addView(button, new LayoutParams(0, (int) (48 * context.getResources().getDisplayMetrics().density), 1));
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        removeAllViews();
    }
}
