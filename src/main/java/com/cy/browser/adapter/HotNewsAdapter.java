/*
 * Shows one page of a string list as news titles in an AdapterView, where the page covers list
 * indices from curIndex * pageSize onward. Two badge slots are drawn at random once in the
 * constructor, so the same rows keep their badges across getView calls until a new adapter is
 * built.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.browser.BrowserApplication;

import java.util.List;
import java.util.Random;

import com.cy.browser.R;

public class HotNewsAdapter extends BaseAdapter {

    private List<String> mDatas;
    private LayoutInflater inflater;
    private int curIndex;           // 当前页自然数
    private int pageSize;           // 当前页大小
    private int badgePosition1, badgePosition2;     // 这两个位置将展示角标

    public HotNewsAdapter(Context context, List<String> mDatas, int curIndex, int pageSize) {
        inflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.curIndex = curIndex;
        this.pageSize = pageSize;

        Random random = new Random();
        // Each slot falls in 0 to 4 and is compared with the in-page position, so only the first
        // five rows can show a badge; if both draws match, only one badge appears.
        badgePosition1 = random.nextInt(5);
        badgePosition2 = random.nextInt(5);
    }

    @Override
    public int getCount() {
        // With 12 titles and pageSize 10, page 0 shows 10 and page 1 shows 12 - 10 = 2.
        return (mDatas.size() <= (curIndex + 1) * pageSize) ? mDatas.size() - curIndex * pageSize : pageSize;
    }

    @Override
    public Object getItem(int position) {
        // Maps the in-page position to the list index, as getItemId and getView also do.
        return mDatas.get(position + curIndex * pageSize);
    }

    @Override
    public long getItemId(int position) {
        return position + curIndex * pageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hot_news_item, parent, false);
            holder = new NewsViewHolder();
            holder.title = convertView.findViewById(R.id.news_item);
            holder.badge = convertView.findViewById(R.id.news_item_badge);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        if (BrowserApplication.nightModeEnabled) {
            holder.title.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.title.setTextColor(Color.parseColor("#333333"));
        }

        int realPosition = position + curIndex * pageSize;

        // 在随机选中的位置展示角标
        if (badgePosition1 == position || badgePosition2 == position) {
            holder.badge.setVisibility(View.VISIBLE);
        } else {
            holder.badge.setVisibility(View.GONE);
        }

        holder.title.setText(mDatas.get(realPosition));

        return convertView;
    }

    class NewsViewHolder {
        TextView title;
        ImageView badge;
    }
}
