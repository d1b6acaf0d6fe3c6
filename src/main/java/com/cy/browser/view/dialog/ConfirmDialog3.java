/*
 * A two-button confirm dialog: the caller sets the title, OK and cancel texts, then shows it;
 * onCreate inflates the layout and initViews copies those texts into the views once. A tap on
 * either button closes the dialog and then reports the choice to the ConfirmListener given at
 * construction. The card background follows BrowserApplication.nightModeEnabled, while the dimming
 * overlay follows the "browser_model" preference, so the two sources can disagree.
 */
package com.cy.browser.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

public class ConfirmDialog3 extends BaseDialog implements View.OnClickListener{

    /**
     * Receives ok() or onCancel() after the dialog is dismissed; it must be non-null before a
     * button is tapped.
     */
    private ConfirmListener listener;
    private TextView titleView, okView, cancelView;
    /**
     * OK and cancel texts start empty, while titleText starts null until setTitleText is called.
     */
    private String cancelText = "";
    private String okText = "";
    private String titleText;
    private Context context;

    public ConfirmDialog3(Context context, ConfirmListener listener, int themeResId) {
        super(context, themeResId);
        this.listener = listener;
        this.context =context;
    }

    /**
     * Runs from onCreate after setContentView, so findViewById can resolve the views of the
     * inflated layout.
     */
    private void initViews(){
        okView = findViewById(R.id.tv_ok);
        cancelView = findViewById(R.id.tv_cancel);
        titleView = findViewById(R.id.tv_title);
        LinearLayout contentLayout = findViewById(R.id.ll_content);
        int backgroundRes = BrowserApplication.nightModeEnabled ? R.drawable.solid_night_round12 : R.drawable.solid_day_round12;
        contentLayout.setBackgroundResource(backgroundRes);

        // dimming overlay, added only in night mode
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout overlay = new RelativeLayout(context);
        overlay.setBackgroundColor(Color.parseColor("#90141416"));

        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        titleView.setText(titleText);
        okView.setText(okText);
        cancelView.setText(cancelText);
        // A missing preference falls back to "day", so the overlay is added only when the stored
        // value is exactly "night".
        String browserMode = PreferenceManager.getDefaultSharedPreferences(context).getString("browser_model", "day");
        if (browserMode.equals("night")){
            // addContentView stacks the translucent overlay over the existing content instead of
            // replacing it.
            addContentView(overlay,layoutParams);
        }
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.tv_ok:
                // Dismissing before the callback means the listener runs while this dialog is
                // already closing.
                dismiss();
                listener.ok();
                break;
            case R.id.tv_cancel:
                dismiss();
                listener.onCancel();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_login);
        initViews();
    }

    /**
     * The setters only store text; call them before the first show, because initViews reads these
     * fields once.
     */
    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public interface ConfirmListener {
        void ok();

        void onCancel();
    }

}
