/*
 * Alert dialog whose buttons and close events go to a listener; only onConfirm has to be
 * implemented.
 */
package com.cy.browser.view.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Asks to open the app's settings page for a permission that was refused for good.
 */
public class PermissionDialog extends AlertDialog {

    public interface PermissionDialogListener {
        void onConfirm();

        default void onCancel() {
        }

        default void onDismiss() {
        }

        default void onDeny() {
        }
    }

    public PermissionDialog(Context context, PermissionDialogListener listener, int type) {
        super(context);
        setTitle("权限申请");
        setButton(BUTTON_POSITIVE, "去设置", (d, w) -> listener.onConfirm());
        // cancel() after onDeny also fires the cancel and dismiss listeners, so a refusal reports
        // onDeny, onCancel and onDismiss in that order.
        setButton(BUTTON_NEGATIVE, "取消", (d, w) -> {
            listener.onDeny();
            cancel();
        });
        setOnCancelListener(d -> listener.onCancel());
        setOnDismissListener(d -> listener.onDismiss());
    }

    public void setContent(String content) {
        setMessage(content);
    }
}
