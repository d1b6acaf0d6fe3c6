/*
 * Supplies plain TextViews for a grid, one centered single-line title per HotItem, with the
 * position as the item id. Cells are built in code with no layout and reused through convertView.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;
import com.cy.browser.utils.HotItem;

import java.util.List;

/**
 * Grid cells with the titles of the most visited bookmarks; the list is kept as given.
 */
public class SortGridViewAdapter extends BaseAdapter {

    private final Context context;
    private final List<HotItem> items;

    public SortGridViewAdapter(Context context, List<HotItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null and is read directly, so the caller's changes show after
        // notifyDataSetChanged.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        // Only a new view gets gravity, single line, end ellipsis and padding; a recycled one
        // keeps them. The padding is 10dp in pixels, e.g. 30 at density 3.0, cut to an int.
        if (view == null) {
            view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        view.setText(items.get(position).getTitle());
        // The colour is set on every call, because a recycled view keeps its old colour and night
        // mode can change between calls.
        view.setTextColor(Color.parseColor(BrowserApplication.nightModeEnabled ? "#999999" : "#333333"));
        return view;
    }
}
