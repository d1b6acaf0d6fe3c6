/*
 * Shows UrlEntity rows in one layout: a folder when filetype is 1, otherwise a page. A single
 * summary row for a video list can come first. offset() is the index shift the other methods
 * share: with a video list set, adapter position p maps to items index p-1, and the count grows by
 * one. The public isEditMode flag turns taps into check toggles and shows check boxes; drag
 * handles also need an attached ItemTouchHelper. Selection lives in each entity's isCheck field,
 * and the setters change data without notifying, so callers refresh the adapter themselves.
 */
package com.cy.browser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cy.browser.R;
import com.cy.browser.database.BookmarkDao;
import com.cy.browser.utils.HotItem;
import com.tormetra.publiccode.entity.UrlEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the favourites, history and novel lists: folders and pages, with check boxes and drag
 * handles in edit mode. When a video list is set, position 0 is the video row and the items follow.
 */
public class MyFragmentRvAdapter extends RecyclerView.Adapter<MyFragmentRvAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View v, int position);
    }

    public interface OnCheckListener {
        void onCheckChanged(Boolean isChecked);
    }

    /**
     * Read on every bind; changing it redraws nothing until the caller notifies the adapter.
     */
    public boolean isEditMode = false;
    private final Context context;
    private ArrayList<UrlEntity> items;
    /**
     * Null means no video row; any non-null list, even an empty one, adds the row at position 0.
     */
    private List<HotItem> videoList;
    private boolean headerVisible;
    private ItemTouchHelper itemTouchHelper;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnCheckListener checkListener;

    public MyFragmentRvAdapter(Context context, ArrayList<UrlEntity> items, boolean isAddMode, BookmarkDao bookmarkDao,
                               SearchFragmentPagerAdapter.OnUrlActionListener listener) {
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<UrlEntity> items) {
        this.items = items;
    }

    public ArrayList<UrlEntity> getItems() {
        return items;
    }

    public void setVideoList(List<HotItem> videoList) {
        this.videoList = videoList;
    }

    /**
     * Only position 0 is redrawn, and only when a video list exists, since otherwise position 0 is
     * an ordinary item.
     */
    public void refreshVideoList() {
        if (videoList != null) notifyItemChanged(0);
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void attachItemTouchHelper(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Walks the whole items list, not just the bound rows, so checked entities that are off screen
     * count too; items must be non-null.
     */
    public List<UrlEntity> getSelectedItems() {
        List<UrlEntity> selected = new ArrayList<>();
        for (UrlEntity entity : items) {
            if (entity.isCheck) selected.add(entity);
        }
        return selected;
    }

    /**
     * Example: with a video list set and 3 items, getItemCount is 4 and position 2 binds
     * items.get(1).
     */
    private int offset() {
        return videoList != null ? 1 : 0;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_favorite_list, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        if (position < offset()) {
            holder.header.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            holder.drag.setVisibility(View.GONE);
            holder.icon.setImageResource(R.drawable.ic_list_folder);
            // With more than four videos the title is the fifth video's title, else the fixed
            // label; the second line is the count. Example: 6 videos gives videoList.get(4).title
            // over "6".
            holder.title.setText(videoList.size() > 4 ? videoList.get(4).title : "视频");
            holder.url.setText(videoList.size() + "");
            // Holders are recycled, so the listeners are cleared; a holder last bound as an item
            // would otherwise keep that item's handlers.
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        UrlEntity entity = items.get(position - offset());
        boolean folder = entity.getFiletype() == 1;
        // The count header appears only on the first item row, and only when headerVisible and
        // edit mode are both on.
        holder.header.setVisibility(headerVisible && isEditMode && position == offset() ? View.VISIBLE : View.GONE);
        holder.header.setText("共 " + items.size() + " 条");
        holder.icon.setImageResource(folder ? R.drawable.ic_list_folder : R.drawable.ic_list_page);
        // A null or empty title falls back to the url; folders leave the url line blank.
        holder.title.setText(entity.getTitle() == null || entity.getTitle().isEmpty() ? entity.getUrl() : entity.getTitle());
        holder.url.setText(folder ? "" : entity.getUrl());
        holder.check.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.drag.setVisibility(isEditMode && itemTouchHelper != null ? View.VISIBLE : View.GONE);
        holder.check.setChecked(entity.isCheck);
        // Each bind replaces these lambdas, so a recycled holder never toggles the entity it
        // showed before.
        holder.check.setOnClickListener(v -> toggle(entity, holder));
        holder.drag.setOnTouchListener((v, event) -> {
            // The drag starts on the handle's ACTION_DOWN, with no long press; returning false
            // leaves the touch to the other handlers.
            if (event.getAction() == MotionEvent.ACTION_DOWN && itemTouchHelper != null) {
                itemTouchHelper.startDrag(holder);
            }
            return false;
        });
        holder.itemView.setOnClickListener(v -> {
            // In edit mode a row tap toggles its check instead of opening it.
            if (isEditMode) {
                toggle(entity, holder);
            } else if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Returning false in edit mode or with no listener leaves the long press to the view's
            // default handling; true consumes it.
            if (isEditMode || itemLongClickListener == null) return false;
            itemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
            return true;
        });
    }

    /**
     * Flips the row's check and tells the listener whether every row is now checked.
     */
    private void toggle(UrlEntity entity, Holder holder) {
        // The entity is the state that counts; the box is set from it, so both agree even after
        // the CheckBox's own click has toggled it.
        entity.setCheck(!entity.isCheck);
        holder.check.setChecked(entity.isCheck);
        // Example: 3 of 3 items checked reports true, 2 of 3 reports false.
        if (checkListener != null) checkListener.onCheckChanged(getSelectedItems().size() == items.size());
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows, plus the video row when one is set.
        return (items == null ? 0 : items.size()) + offset();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView header;
        final CheckBox check;
        final ImageView icon;
        final TextView title;
        final TextView url;
        final ImageView drag;

        Holder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.fav_header);
            check = itemView.findViewById(R.id.fav_check);
            icon = itemView.findViewById(R.id.fav_icon);
            title = itemView.findViewById(R.id.fav_title);
            url = itemView.findViewById(R.id.fav_url);
            drag = itemView.findViewById(R.id.fav_drag);
        }
    }
}
