package com.tormetra.publiccode.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header shown while a list is pulled to load more.
 */
public class RefreshHeader extends TextView implements com.scwang.smartrefresh.layout.api.RefreshHeader {

    public RefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setText("正在加载…");
    }

    @Override
    public android.view.View getView() {
        return this;
    }
}
