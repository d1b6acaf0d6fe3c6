package com.tormetra.publiccode.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup menu over a list row: the given menu view on a transparent background, so a touch
 * outside it can close it.
 */
public class PopupMenuWindow extends PopupWindow {

    public PopupMenuWindow(View contentView) {
        super(contentView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
