/*
 * Binds each UrlEntity's title and url into a search-bookmark row, and hands the url of a tapped
 * row to one optional listener. setData replaces the list and redraws every row. A null list
 * counts as empty.
 */
package com.cy.browser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;

/**
 * Search results (bookmarks and novels): title and url; a tap hands the url to the listener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View v, String url);
    }

    private final Context context;
    /**
     * Held by reference; changes made by its owner appear only after setData or another notify
     * call.
     */
    private ArrayList<UrlEntity> items;
    private OnItemClickListener listener;

    public SearchHistoryAdapter(Context context, ArrayList<UrlEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<UrlEntity> items) {
        this.items = items;
        // A full refresh rebinds every row, with no per-item change animation.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_search_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        UrlEntity entity = items.get(position);
        holder.title.setText(entity.getTitle());
        holder.url.setText(entity.getUrl());
        holder.itemView.setOnClickListener(v -> {
            // The url is captured at bind, and each bind replaces the click listener, so a
            // recycled row reports its current entity's url.
            if (listener != null) listener.onItemClick(v, entity.getUrl());
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView url;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.search_item_title);
            url = itemView.findViewById(R.id.search_item_url);
        }
    }
}
