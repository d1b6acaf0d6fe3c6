package com.tormetra.publiccode.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs; also used directly with a content view set by the caller.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
