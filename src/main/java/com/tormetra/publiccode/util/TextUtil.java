package com.tormetra.publiccode.util;

import android.widget.TextView;

public class TextUtil {

    /** Sets the text of a view that may not be there (yet). */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) view.setText(text);
    }
}
