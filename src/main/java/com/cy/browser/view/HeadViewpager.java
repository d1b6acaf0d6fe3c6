package com.cy.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager of the home header whose height follows its tallest page.
 */
public class HeadViewpager extends ViewPager {

    public HeadViewpager(Context context) {
        super(context);
    }

    public HeadViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // AT_MOST rather than UNSPECIFIED: a GridView page measures all its rows only so.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((1 << 30) - 1, MeasureSpec.AT_MOST));
            height = Math.max(height, child.getMeasuredHeight());
        }
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
