// Stand-in for the ad views the Pangle/CSJ and GDT SDKs render (outside SDK): a plain panel, no real ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Tapping the panel is a click, its corner button (tag CONTROL) skips or closes, and the time runs out. */
public class StandInAdView extends FrameLayout {
    public static final String CONTROL = "ad_control";

    public interface Actions {
        void onShow();

        void onClick();

        void onControl();

        void onTimeOver();
    }

    private final Actions actions;
    private final long durationMs;
    private final Runnable timeOver;

    public StandInAdView(Context context, String label, String control, long durationMs, Actions actions) {
        super(context);
        this.actions = actions;
        this.durationMs = durationMs;
        this.timeOver = actions::onTimeOver;
        // Fills the container it is added to, as an SDK's splash view does.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.rgb(55, 71, 79));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView button = new TextView(context);
        button.setText(control);
        button.setTag(CONTROL);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(Color.rgb(96, 125, 139));
        button.setPadding(24, 12, 24, 12);
        button.setOnClickListener(v -> actions.onControl());
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setOnClickListener(v -> actions.onClick());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        actions.onShow();
        postDelayed(timeOver, durationMs);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(timeOver);
        super.onDetachedFromWindow();
    }
}
