package com.tormetra.publiccode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar of the reader panels (auto-read speed).
 */
public class FictionSeekBar extends SeekBar {
    public FictionSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
