// Stand-in for the promotion-popup plugin's PopupHelper (outside module): there is no promotion to pop up.
package com.popapkPlugin.popup;

import android.app.Activity;
import android.view.View;

public class PopupHelper {
    public PopupHelper(Activity activity, int imageRes, int type, View.OnClickListener listener) {
    }

    public void show() {
    }
}
