package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture of the photo grid, shown whole and centred.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
