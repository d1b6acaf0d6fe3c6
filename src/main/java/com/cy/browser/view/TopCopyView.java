/*
 * Reads the clipboard's first item once, in the constructor, and shows its trimmed text. A tap
 * passes a prefixed string to the listener: 访问: when Patterns.WEB_URL matches the whole text, 搜索:
 * otherwise. Later clipboard changes are not picked up, and release only drops the listener.
 */
package com.cy.browser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The row shown over the keyboard when the clipboard holds text: a tap hands "访问:" (open) plus
 * the copied address, or "搜索:" (search) plus the copied words, to the listener.
 */
public class TopCopyView extends LinearLayout {

    public interface OnButtonClickListener {
        void onButtonClick(String value);
    }

    private OnButtonClickListener listener;
    private String copied;
    private final TextView textView;

    public TopCopyView(Context context) {
        super(context);
        setBackgroundColor(0xFFFFFFFF);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setTextColor(0xFF333333);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
        // A missing clipboard service, an empty clip, or a first item without text leaves copied
        // null.
        if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
            copied = clip.getItemAt(0).getText().toString().trim();
        }
        textView.setText(copied == null ? "" : copied);
        setOnClickListener(v -> {
            if (listener != null && hasCopyText()) {
                // matches() requires the entire text to be an address, so "see example.com" is
                // searched, while "example.com" becomes 访问:example.com.
                String action = Patterns.WEB_URL.matcher(copied).matches() ? "访问" : "搜索";
                listener.onButtonClick(action + ":" + copied);
            }
        });
    }

    /**
     * Returns false for null and for text that was only whitespace, because the text was trimmed.
     */
    public boolean hasCopyText() {
        return !TextUtils.isEmpty(copied);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }
}
