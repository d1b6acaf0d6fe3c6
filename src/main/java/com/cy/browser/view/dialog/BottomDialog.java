package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cy.browser.SetDefaultActivity;

import com.cy.browser.R;

/**
 * Bar at the bottom of the page that suggests making this the default browser. "Set" opens
 * SetDefaultActivity; both buttons then hide the container the bar was added to.
 */
public class BottomDialog extends LinearLayout {

    public BottomDialog(Activity activity) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.solid_day_round12);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(activity).inflate(R.layout.view_set_default_bar, this, true);
        findViewById(R.id.default_bar_set).setOnClickListener(v -> {
            activity.startActivity(new Intent(activity, SetDefaultActivity.class));
            hideContainer();
        });
        findViewById(R.id.default_bar_close).setOnClickListener(v -> hideContainer());
    }

    private void hideContainer() {
        View container = (View) getParent();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }
}
