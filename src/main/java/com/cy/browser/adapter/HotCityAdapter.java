/*
 * Feeds a fixed array of city names to an AdapterView, one text row per entry, with the array
 * index used as the item id.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;

import com.cy.browser.R;

public class HotCityAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private Context mContext;
    private String[] mArray;

    public HotCityAdapter(Context context, String[] list) {
        mContext = context;
        this.mArray = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty array gives zero rows.
        return mArray.length;
    }

    @Override
    public Object getItem(int position) {
        return mArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder = null;
        // Inflates hot_city_view only when no recycled row is offered and keeps its label in the
        // row's tag, so reused rows skip findViewById.
        if (convertView == null) {
            holder = new CityViewHolder();
            convertView = inflater.inflate(R.layout.hot_city_view, null);
            holder.label = convertView.findViewById(R.id.item);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        String city = mArray[position];
        holder.label.setText(city);
        // The background is set on every call because a recycled row keeps its previous one, which
        // matters once night mode is toggled.
        if (BrowserApplication.nightModeEnabled) {
            holder.label.setBackgroundResource(R.drawable.searchistory_item_bg_night);
        } else {
            holder.label.setBackgroundResource(R.drawable.searchistory_item_bg_day);
        }
        return convertView;
    }

    private class CityViewHolder {
        private TextView label;
    }
}
