// Stand-in for SmartRefreshLayout (outside library): holds its child; pulling down past the top refreshes.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private RefreshState state = RefreshState.None;
    private OnRefreshListener listener;
    private View header;
    private boolean pullEnabled = true;
    private boolean moreEnabled = true;
    private float downY;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Switches pulling down to refresh on or off. */
    public RefreshLayout ᾀ(boolean enabled) {
        pullEnabled = enabled;
        return this;
    }

    /** Kept as set; this stand-in has no pull-up gesture. */
    public RefreshLayout 㿟(boolean enabled) {
        moreEnabled = enabled;
        return this;
    }

    public RefreshLayout setRefreshHeader(RefreshHeader refreshHeader) {
        if (header != null) removeView(header);
        header = refreshHeader.getView();
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Hides the header at once; the library first plays its finish animation.
        state = RefreshState.None;
        if (header != null) header.setVisibility(GONE);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = getChildAt(getChildCount() - 1);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pullEnabled && state == RefreshState.None
                && event.getY() - downY > getHeight() / 5f && (content == null || !content.canScrollVertically(-1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        // Refresh starts on release after a drag of more than a fifth of the height, e.g. more
        // than 200 px in a 1000 px layout, and the header is simply shown; the library moves the
        // header with the finger.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && pullEnabled && state == RefreshState.None
                && event.getY() - downY > getHeight() / 5f) {
            state = RefreshState.Refreshing;
            if (header != null) header.setVisibility(VISIBLE);
            if (listener != null) listener.onRefresh(this);
        }
        return true;
    }
}
