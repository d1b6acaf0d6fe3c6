// Stand-in for the error-page module's ErrorView (outside module): a plain page with the error code and a retry.
package com.ld.error.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {
    public interface ErrorListener {
        void refresh();
    }

    private final TextView message;
    private final TextView retry;
    private ErrorListener listener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        message = new TextView(context);
        retry = new TextView(context);
        retry.setText("刷新");
        retry.setPadding(32, 16, 32, 16);
        retry.setOnClickListener(v -> {
            if (listener != null) listener.refresh();
        });
        addView(message);
        addView(retry);
        setNightOrDay(false);
    }

    public void setErrorListener(ErrorListener listener) {
        this.listener = listener;
    }

    public void setNightOrDay(boolean night) {
        setBackgroundColor(night ? Color.rgb(33, 33, 33) : Color.WHITE);
        message.setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
        retry.setTextColor(night ? Color.WHITE : Color.rgb(25, 118, 210));
    }

    public void showError(Activity activity, int code) {
        message.setText("网页加载失败 (" + code + ")");
    }
}
