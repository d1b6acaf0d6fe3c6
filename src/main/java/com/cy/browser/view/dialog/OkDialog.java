/*
 * Single-button notice dialog whose button only dismisses it; show() skips when the dialog is
 * already showing or the owning Activity is finishing.
 */
package com.cy.browser.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tormetra.publiccode.view.BaseDialog;

import com.cy.browser.R;

public class OkDialog extends BaseDialog {

    private Context context;

    public OkDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok);
        Button btn = this.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        try {
            // The cast requires an Activity context; any exception from the check or from showing
            // is caught and printed instead of thrown.
            if (!isShowing() && null != context && !((Activity) context).isFinishing()) {
                super.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
